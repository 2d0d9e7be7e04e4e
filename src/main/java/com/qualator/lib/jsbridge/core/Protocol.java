package com.qualator.lib.jsbridge.core;

import android.text.TextUtils;
import android.util.Log;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.jsbridge.model.BridgeParam;
import com.qualator.lib.jsbridge.model.ParamData;
import com.qualator.lib.jsbridge.model.Status;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * model 之间传输数据转换.
 *
 */
@Export
public class Protocol {
    /**
     * Prefix of native-to-page request URLs; it begins with SCHEME.
     */
    public static final String APP_TO_H5_ADDRESS = "kdbridge://android/";
    public static final String SCHEME = "kdbridge://";
    public static final String MODULE = "module";
    public static final String IDENTIFIER = "identifier";
    public static final String PARAM = "param";
    public static final String BRIDGEPARAM = "bridgeParam";
    public static final String ACTION = "action";
    public static final String CALLBACK = "callback";
    public static final String CALLBACKID = "callbackID";
    public static final String STATUS = "status";
    public static final String STATUS_CODE = "status_code";
    public static final String STATUS_REASON = "status_reason";
    public static final String PUSHDATA = "pushData";
    public static final String CALL = "call";
    public static final String CHARSET = "UTF-8";

    static boolean isJSBridgeUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(SCHEME);
    }

    static boolean isCallAction(String action) {
        return CALL.equals(action);
    }

    static boolean isResultData(String identifier) {
        return PUSHDATA.equals(identifier);
    }

    /**
     * 构建 ParamData 模型
     *
     * @param action JSBridge 协议字符串
     */
    static ParamData parseParamData(String action) {
        ParamData paramData = new ParamData();

        // A string without the scheme yields only an empty BridgeParam, leaving module, identifier
        // and param null.
        if (!isJSBridgeUrl(action)) {
            // 不符合协议格式, 使用空 Model
            paramData.bridgeParam = new BridgeParam();
        } else {
            // Everything up to the first '?' is dropped; with no '?' the whole string is split, so
            // the first key still carries the scheme and is not recognised.
            int queryIndex = action.indexOf("?");
            if (queryIndex >= 0) {
                action = action.substring(queryIndex + 1);
            }
            String[] keyValueList = action.split("&");
            for (String item : keyValueList) {
                // Values are expected URL-encoded, so a raw '=' cuts a value short: "param=a=b"
                // keeps only "a". An item like "module=" splits into one element and is skipped,
                // and a key repeated later overwrites the earlier value.
                String[] keyValue = item.split("=");
                if (keyValue.length >= 2) {
                    String key = keyValue[0];
                    String value = decode(keyValue[1]);
                    if (MODULE.equals(key)) {
                        paramData.module = value;
                    } else if (IDENTIFIER.equals(key)) {
                        paramData.identifier = value;
                    } else if (PARAM.equals(key)) {
                        try {
                            paramData.param = new JSONObject(value);
                        } catch (Exception e) {
                            Log.e(JSBridge.TAG, "parseParamData(), param is not json format!");
                            // Invalid JSON becomes an empty object, so the request still passes
                            // JSBridge's missing-param check.
                            paramData.param = new JSONObject();
                        }
                    } else if (BRIDGEPARAM.equals(key)) {
                        try {
                            // Created before parsing, so invalid JSON still leaves a non-null
                            // BridgeParam whose fields stay unset.
                            paramData.bridgeParam = new BridgeParam();
                            JSONObject jsonObject = new JSONObject(value);
                            paramData.bridgeParam.action = jsonObject.optString(ACTION);
                            paramData.bridgeParam.callbackID = jsonObject.optString(CALLBACKID);
                            JSONObject statusObject = jsonObject.optJSONObject(STATUS);
                            if (statusObject != null) {
                                // optInt gives 0 when status_code is missing, which
                                // JSBridge.handleResult treats as success.
                                int statusCode = statusObject.optInt(STATUS_CODE);
                                String statusReason = statusObject.optString(STATUS_REASON);
                                paramData.bridgeParam.status = Status.OTHER.set(statusCode, statusReason);
                            }
                        } catch (Exception e) {
                            Log.e(JSBridge.TAG, "parseParamData(), bridgeParam is not json format!");
                        }
                    }
                }
            }
        }

        return paramData;
    }

    static String encode(String value) {
        // On an encoding failure the input comes back unchanged. URLEncoder turns a space into
        // '+', and decode turns it back into a space.
        String encodeValue = value;
        try {
            encodeValue = URLEncoder.encode(value, CHARSET);
        } catch (Exception e) {
            Log.e(JSBridge.TAG, "url encode() exception", e);
        }
        return encodeValue;
    }

    static String decode(String value) {
        // On a failure, such as a malformed escape like "%zz", the raw value comes back unchanged.
        String decodeValue = value;
        try {
            decodeValue = URLDecoder.decode(value, CHARSET);
        } catch (Exception e) {
            Log.e(JSBridge.TAG, "url decode() exception", e);
        }
        return decodeValue;
    }

}
