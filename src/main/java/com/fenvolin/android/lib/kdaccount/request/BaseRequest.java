/*
 * Base for the account API requests. Subclasses supply a path and a handler class, fill their
 * parameters, and call addClientParams to attach a JSON clientInfo block about the device and app.
 * That block comes from a static map filled once and refreshed in part on each call. Its JSON form
 * is also saved in AccountStore as device info whenever it changes.
 */
package com.fenvolin.android.lib.kdaccount.request;

import android.text.TextUtils;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest implements Serializable {

    public abstract String getApiPath();

    public abstract Class<? extends ResponseHandler> getResponseClass();

    public HashMap<String, String> addClientParams(HashMap<String, String> params) {
        // A null or empty map comes back untouched, without keyid or clientInfo, so only
        // subclasses that put their keys before calling here get both.
        if (params != null && params.size() > 0) {
            params.put("keyid", null);
            params.put("clientInfo", buildClientInfo());
        }
        return params;
    }

    private static String buildClientInfo() {
        if (clientParams == null) {
            clientParams = new HashMap<String, String>();
        }

        //只填充一次并缓存，以防频繁创建
        if (clientParams.size() <= 0) {
            clientParams.put("clientType", "2");
            clientParams.put("version", ACConfig.appVersion);
            clientParams.put("clientMac", ACConfig.clientMac);
            clientParams.put("appid", ACConfig.appid);
            clientParams.put("androidIMEI", ACConfig.androidIMEI);
            clientParams.put("androidSerialId", AccountUtil.getSerialNumber());
            clientParams.put("cuid", ACConfig.cuid);
            clientParams.put("suid", ACConfig.suid);
            clientParams.put("sdkApiv", "160");
            clientParams.put("platform", ACConfig.platform);
            clientParams.put("imsi", ACConfig.imsi);
            clientParams.put("brand", ACConfig.brand);
            clientParams.put("w", ACConfig.w);
            clientParams.put("h", ACConfig.h);
            clientParams.put("os", ACConfig.os);
            clientParams.put("mid", ACConfig.mid);
            clientParams.put("network", ACConfig.network);
            clientParams.put("netsubtype", ACConfig.netsubtype);
            clientParams.put("wssid", ACConfig.wssid);
            clientParams.put("wmac", ACConfig.wmac);
            clientParams.put("machineName", ACConfig.mid);
            clientParams.put("androidRom", ACConfig.androidRom);
            clientParams.put("capacity", AccountUtil.getTotalStorage());
            clientParams.put("memory", AccountUtil.getTotalRam());
        }

        // These four entries are rewritten on every call, so later changes to guid or location in
        // ACConfig reach the next request.
        clientParams.put("clientId", ACConfig.guid);
        clientParams.put("lon", ACConfig.longitude);
        clientParams.put("lat", ACConfig.latitude);
        clientParams.put("alt", ACConfig.altitude);

        String oldDeviceInfo = AccountStore.INSTANCE.getDeviceInfo();
        String newDeviceInfo = mapToJson(clientParams);
        // The comparison is on the JSON text, so a changed location alone is enough to update the
        // stored device info.
        if (!oldDeviceInfo.equals(newDeviceInfo)) {
            AccountStore.INSTANCE.setDeviceInfo(newDeviceInfo);
        }

        return mapToJson(clientParams);
    }

    private static String mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            try {
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    // Pairs with an empty key or value are skipped, so null entries never appear
                    // in the JSON.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                        json.put(key, value);
                }
                // deviceTokens is written after the loop for each non-null map, whatever it holds.
                json.put("deviceTokens", ACConfig.tokenArray);
            } catch (Exception e) {
                AccountUtil.getLogger().errorWithThrowable("parseParamsToJson error", e);
            }
        }
        return json.toString();
    }

    /**
     * This map is shared by all instances and subclasses, and buildClientInfo creates it on first
     * use.
     */
    private static Map<String, String> clientParams;
}
