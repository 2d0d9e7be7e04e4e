/*
 * Holds one device's identifier set and converts it to and from a JSON string. isComplete decides
 * whether every field needed for the current mode is filled.
 */
package com.fenvolin.lib.statistics;

import android.text.TextUtils;

import org.json.JSONObject;

import com.fenvolin.lib.statistics.util.ErrorLogger;

public class KDEntity {
    public String cuid;
    public String suid;
    public String suidDebug;
    public String imei;
	public String mac;
    public String machineName;

    /**
     * A record is complete when cuid, imei, mac and machineName are all non-empty, plus one suid
     * that depends on the mode: suidDebug when StatisticsUtils.debugMode is set, suid otherwise.
     * The suid for the other mode is not checked.
     */
    public boolean isComplete() {
        if( StatisticsUtils.debugMode ){
            if( TextUtils.isEmpty(suidDebug) ){
                return false;
            }
        }else{
            if( TextUtils.isEmpty(suid) ){
                return false;
            }
        }
        return !TextUtils.isEmpty(cuid) && !TextUtils.isEmpty(imei)
                && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(machineName);
    }
	
	/**
	 * Returns "" if building the JSON fails, so callers test for emptiness rather than null.
	 * JSONObject.put with a null value leaves that key out.
	 */
	public String toJson(){
		String result = "";
		try{
			JSONObject json = new JSONObject();
			json.put("cuid", cuid);
            json.put("suid", suid);
            json.put("suid_debug", suidDebug);
            json.put("imei", imei);
            json.put("mac", mac);
            json.put("machineName", machineName);
			result = json.toString();
		}catch(Exception e){
			ErrorLogger.error("to json error", e);
		}
		return result;
	}
	
	/**
	 * Returns null only for null or empty input. Malformed JSON still yields a new entity, with
	 * the fields set before the failure filled and the rest null. optString turns missing keys
	 * into "".
	 */
	public static KDEntity fromJson(String jsonStr){
		if(TextUtils.isEmpty(jsonStr)){
			return null;
		}
		KDEntity entity = new KDEntity();
		try{
			JSONObject json = new JSONObject(jsonStr);
			entity.cuid = json.optString("cuid");
            entity.suid = json.optString("suid");
            entity.suidDebug = json.optString("suid_debug");
            entity.imei = json.optString("imei");
			entity.mac = json.optString("mac");
			entity.machineName = json.optString("machineName");
			
		}catch(Exception e){
			ErrorLogger.error("parseKDEntity error", e);
		}
		return entity;
	}
}
