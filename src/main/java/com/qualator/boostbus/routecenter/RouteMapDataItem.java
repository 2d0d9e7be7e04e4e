package com.qualator.boostbus.routecenter;

/**
 * 数据类型的路由表item
 */
public class RouteMapDataItem {
	/**serviceName**/
	public String serviceName;
	/**参数列表**/
	public String params;
}
