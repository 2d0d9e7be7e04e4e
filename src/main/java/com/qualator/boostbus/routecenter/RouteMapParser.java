/*
 * Fills a RouteMap from a route JSON object with optional route_version, service, page and native
 * arrays, each holding objects with key and value. Entries lacking key or value are skipped, and
 * missing string fields become empty strings through optString. Returns true only when parsing
 * ends without a JSONException.
 */
package com.qualator.boostbus.routecenter;

import com.qualator.boostbus.BoostBusLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**路由表解析器**/
final class RouteMapParser {
	
	public static final boolean parse(RouteMap map, JSONObject jsonObject) {
		boolean parseSuc = false;
		try {
			//路由表版本号
			if(jsonObject.has("route_version")) {
				// The version is set before any entries, so it stays set even if a later entry
				// fails.
				map.setVersion(jsonObject.getString("route_version"));
			}
			//service
			if(jsonObject.has("service")) {
				JSONArray serviceArray = jsonObject.getJSONArray("service");
				if(serviceArray.length() > 0) {
					for (int i = 0; i < serviceArray.length(); i++) {
						JSONObject serviceObject = serviceArray.getJSONObject(i);
						if(serviceObject.has("key")) {
							String keyStr = serviceObject.getString("key");
							if (serviceObject.has("value")) {
								// getJSONObject throws when value is not a JSON object, which ends
								// the whole parse with false instead of skipping that entry.
								JSONObject valueObject = serviceObject.getJSONObject("value");
								if(valueObject != null) {
									RouteMapDataItem item = new RouteMapDataItem();
									//设置serviceName
									item.serviceName = valueObject.optString("serviceName");
									//设置params
									item.params = valueObject.optString("params");
									// A later entry with the same key replaces an earlier one.
									map.putDataItem(keyStr, item);
								}
							}
						}
					}
				}
			}
			//page
			if(jsonObject.has("page")) {
				JSONArray pageArray = jsonObject.getJSONArray("page");
				if (pageArray.length() > 0) {
					for (int i = 0; i < pageArray.length(); i++) {
						JSONObject valueObject = pageArray.getJSONObject(i);
						if (valueObject.has("key")) {
							String keyStr = valueObject.getString("key");
							if (valueObject.has("value")) {
								JSONObject valueJson = valueObject.getJSONObject("value");
								// Page names come from the JSON field name, and className is not
								// read at all.
								RouteMapPageItem item = new RouteMapPageItem();
								//页面名字
								item.pageName = valueJson.optString("name");
								//页面跳转协议
								item.url = valueJson.optString("url");
								//参数
								item.params = valueJson.optString("params");
								//存储到路由表
								map.putPageItem(keyStr, item);
							}
						}
					}
				}
			}
			//native
			if (jsonObject.has("native")) {
				JSONArray nativeArray =jsonObject.getJSONArray("native");
				if(nativeArray.length() > 0) {
					for (int i = 0; i < nativeArray.length(); i++) {
						JSONObject nativeObject = nativeArray.getJSONObject(i);
						if(nativeObject.has("key")) {
							String keyStr = nativeObject.getString("key");
							if(nativeObject.has("value")) {
								JSONObject valueObject = nativeObject.getJSONObject("value");
								if(valueObject != null) {
									// functionName uses getString, so a missing field throws and
									// fails the parse, unlike service and page fields, which
									// default to empty strings.
									RouteMapNativeItem item = new RouteMapNativeItem();
									//设置functionName
									item.functionName = valueObject.getString("functionName");
									map.putNativeItem(keyStr, item);
								}
							}
						}
					}
				}
			}
			// Reached only without a JSONException; entries stored before an error stay in the
			// map, so a false result can still leave it partly filled.
			parseSuc = true;
		}catch (JSONException e) {
			BoostBusLogger.getInstance().error("BoostBus", e);
		}
		return parseSuc;
	}
}
