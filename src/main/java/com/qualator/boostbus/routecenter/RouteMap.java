/*
 * Base for route tables: subclasses fill three maps keyed by route string, one each for service
 * data, native functions and pages, and set the two readiness flags. Callers run init and then
 * loadRouteMap before lookups, and canRouteMapWork reports ready only when both flags are true.
 * The maps are ConcurrentHashMaps and the version is volatile, so lookups from other threads see
 * what loading stored.
 */
package com.qualator.boostbus.routecenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 路由表字典
 */
public abstract class RouteMap {
	//路由表根目录
	public static final String ROUTE_MAP_ROOT_FOLDER_NAME = "route";
	/**
	 * Set by subclasses; both must be true for canRouteMapWork.
	 */
	protected boolean isFinishPrepareMap = false;
	protected boolean isLoadRouteMapSuccess = false;
	
	/**
	 * ConcurrentHashMap rejects null keys and values, so a put with either throws
	 * NullPointerException.
	 */
	private Map<String, RouteMapDataItem> dataMap = new ConcurrentHashMap<>();
	private Map<String, RouteMapNativeItem> nativeMap = new ConcurrentHashMap<>();
	private Map<String, RouteMapPageItem> pageMap = new ConcurrentHashMap<>();
	//路由表版本
	private volatile String version;
	
	/**
	 * 描述：初始化路由表
	 */
	abstract void init() throws IllegalStateException;

	public boolean canRouteMapWork(){
		return isFinishPrepareMap && isLoadRouteMapSuccess;
	}
	/**
	 * 描述：加载路由表到内存
	 */
	abstract void loadRouteMap();
	
	/**
	 * 获取路由表版本
	 */
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * 保存数据类型到路由表中
	 */
	public void putDataItem(String key, RouteMapDataItem item) {
		dataMap.put(key, item);
	}
	
	/**
	 * 获取service的路由表item
	 * @param key
	 */
	public RouteMapDataItem getDataItem(String key) {
		return dataMap.get(key);
	}
	
	/**
	 * 保存原生类型到路由表中
	 */
	public void putNativeItem(String key, RouteMapNativeItem item) {
		nativeMap.put(key, item);
	}
	
	/**
	 * 获取native的路由表item
	 * @param key
	 */
	public RouteMapNativeItem getNativeItem(String key) {
		return nativeMap.get(key);
	}
	
	/**
	 * 保存Page类型到路由表中
	 */
	public void putPageItem(String key, RouteMapPageItem item) {
		pageMap.put(key, item);
	}
	
	/**
	 * 获取page的路由表item
	 * @param key
	 */
	public RouteMapPageItem getPageItem(String key) {
		return pageMap.get(key);
	}
	
	/**
	 * 清空路由表缓存
	 */
	protected void clearMap() {
		// Empties all three maps but leaves the version and both readiness flags unchanged.
		dataMap.clear();
		nativeMap.clear();
		pageMap.clear();
	}
	
}
