/*
 * Builds the reply to one H5 request as a JSON object holding bridgeParam and an optional param,
 * and sends it as a KDJSBridge2.onComplete script through the ILoadCallback given at construction.
 * JSBridge sets the BridgeParam, status included, before handle is called.
 */
package com.qualator.lib.jsbridge.core;

import android.text.TextUtils;
import android.util.Log;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.jsbridge.interfaces.ILoadCallback;
import com.qualator.lib.jsbridge.model.BridgeParam;

import org.json.JSONObject;

/**
 * 处理结果的数据构建，和结果的返回
 *
 */
@Export
public class JSBridgeResultHandler {

    private BridgeParam mBridgeParam;
    private ILoadCallback mLoadCallback;

    JSBridgeResultHandler(ILoadCallback loadCallback) {
        mLoadCallback = loadCallback;
    }

    JSBridgeResultHandler setBridgeParam(BridgeParam param) {
        mBridgeParam = param;
        return this;
    }

    /**
     * 处理结果返回
     *
     * @param result
     */
    public void handle(JSONObject result) {
        // Without a callbackID the page cannot match the reply to its request, so nothing is sent.
        if (mBridgeParam == null || TextUtils.isEmpty(mBridgeParam.callbackID)) {
            Log.w(JSBridge.TAG, "callbackID not exists!");
            return;
        }

        JSONObject resultData = new JSONObject();

        try {
            resultData.put("bridgeParam", mBridgeParam.toJson());
            if (result != null) {
                resultData.put("param", result);
            }
        } catch (Exception e) {
            Log.e(JSBridge.TAG, "result handle exception", e);
        }

        // The JSON object is inlined as the JS argument, e.g.
        // KDJSBridge2.onComplete({"bridgeParam":{...},"param":{...}}). Loading a script URL
        // percent-decodes it once, so '%' is escaped to keep the values intact.
        String handleScript = "javascript:KDJSBridge2.onComplete(" + resultData.toString().replace("%", "%25") + ");";

        if (mLoadCallback != null) {
            mLoadCallback.loadUrl(handleScript);
        }
    }
}
