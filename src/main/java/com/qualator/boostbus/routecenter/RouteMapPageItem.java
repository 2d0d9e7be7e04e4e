/*
 * Holds page name, URL, parameter string and class name for one route.
 */
package com.qualator.boostbus.routecenter;

/**
 * 页面类型的路由表对象
 */
public class RouteMapPageItem {
	/**页面名称**/
	public String pageName;
	/**页面跳转协议**/
	public String url;
	//该页面接受的参数
	public String params;
	/**
	 * RouteMapParser never sets this field, so parsed entries leave it null.
	 */
	public String className;
}
