/*
 * Holds the native function name that a route key maps to.
 */
package com.qualator.boostbus.routecenter;

/**
 * 原生类型的路由表item
 */
public class RouteMapNativeItem {
	public String functionName;//native函数名
}
