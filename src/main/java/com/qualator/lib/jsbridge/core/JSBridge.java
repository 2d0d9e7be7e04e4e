package com.qualator.lib.jsbridge.core;

import android.text.TextUtils;
import android.util.Log;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.jsbridge.interfaces.IRequestHandler;
import com.qualator.lib.jsbridge.interfaces.IResultHandler;
import com.qualator.lib.jsbridge.model.BridgeParam;
import com.qualator.lib.jsbridge.model.ParamData;
import com.qualator.lib.jsbridge.model.Status;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Export
public class JSBridge {

    public static final String TAG = "JSBridge";

    private static final String SDK_VERSION = "1.0.4";
    private static final String PROTOCOL_VERSION = "1.0.0";
    /**
     * Evaluates to KDJSBridge2/1.0.0.
     */
    private static final String USER_AGENT_FIELD = "KDJSBridge2/" + PROTOCOL_VERSION;


    public static String sdkVersion() {
        return SDK_VERSION;
    }

    public static String protocolVersion() {
        return PROTOCOL_VERSION;
    }

    public static String userAgentField() {
        return USER_AGENT_FIELD;
    }

    /**
     * 单例模式
     */
    private static JSBridge sInstance = new JSBridge();

    public static JSBridge getInstance() {
        return sInstance;
    }

    private JSBridge() {
        mResultHandlers = new HashMap<>();
    }

    /**
     * H5 -> Native 结果处理句柄集合 {key : callbackID, value : handler}
     */
    private Map<String, IResultHandler> mResultHandlers;

    /**
     * The last ID handed out, kept so that IDs keep rising even when calls fall in the same
     * millisecond.
     */
    private long mLastCallbackID;

    /**
     * Uses the time in milliseconds, raised past the previous ID when it is not larger: two calls
     * at time 1000 give "1000" and then "1001". Synchronized so that concurrent callers do not
     * read the same previous ID.
     */
    private synchronized String nextCallbackID() {
        long id = System.currentTimeMillis();
        if (id <= mLastCallbackID) {
            id = mLastCallbackID + 1;
        }
        mLastCallbackID = id;
        return String.valueOf(id);
    }

    /**
     * 处理来自 H5 请求
     *
     * @param action  请求协议字符串
     * @param handler 请求处理句柄
     */
    public void handleMessage(final String action, IRequestHandler handler) {
        ParamData paramData = Protocol.parseParamData(action);
        // 结果回调还是请求
        if (Protocol.isResultData(paramData.identifier)) {
            // Only a pushData identifier counts as a result; a string without the scheme has a
            // null identifier, goes the request way and is rejected there by the scheme check.
            handleResult(paramData);
        } else {
            handleRequest(action, paramData, handler);
        }
    }

    /**
     * 处理来自 H5 请求
     *
     * @param paramData 请求参数数据模型
     */
    private void handleRequest(String action, ParamData paramData, IRequestHandler handler) {
        // Checks run in a fixed order (scheme, required fields, feature support, action), and the
        // first failure replies with its status and no result. A reply reaches the page only when
        // the incoming bridgeParam carried a callbackID, because JSBridgeResultHandler otherwise
        // just logs.
        JSBridgeResultHandler resultHandler = new JSBridgeResultHandler(handler);
        BridgeParam bridgeParam = paramData.bridgeParam;
        if (bridgeParam == null) {
            // Error replies need a status holder even when the message had no bridgeParam.
            bridgeParam = new BridgeParam();
        }

        // 检查协议头
        if (!Protocol.isJSBridgeUrl(action)) {
            bridgeParam.status = Status.SCHEME_ILLEGAL;
            resultHandler.setBridgeParam(bridgeParam).handle(null);
            return;
        }

        // 检查必要参数
        if (TextUtils.isEmpty(paramData.module) || TextUtils.isEmpty(paramData.identifier)
                || paramData.param == null || paramData.bridgeParam == null) {
            bridgeParam.status = Status.PARAM_MISSING;
            resultHandler.setBridgeParam(bridgeParam).handle(null);
            return;
        }

        // 检查是否支持该feature, 该判断依赖 IRequestHandler 实现
        if (handler != null && !handler.isSupportFeature(paramData.module, paramData.identifier)) {
            bridgeParam.status = Status.UNSUPPORTED_FEATURE;
            resultHandler.setBridgeParam(bridgeParam).handle(null);
            return;
        }

        // 检查 action, 因为目前只支持 call, 所以只有 call 通过
        if (!Protocol.isCallAction(paramData.bridgeParam.action)) {
            bridgeParam.status = Status.ACTION_UNKNOWN;
            resultHandler.setBridgeParam(bridgeParam).handle(null);
            return;
        }

        if (handler != null) {
            // OK is set before dispatch, so the handler's later handle call reports success
            // together with its result.
            bridgeParam.status = Status.OK;
            resultHandler.setBridgeParam(bridgeParam);
            handler.handleRequest(paramData.module, paramData.identifier, paramData.param, resultHandler);
        }
    }

    /**
     * 处理来自 H5 结果回调
     *
     * @param paramData 请求参数数据模型
     */
    private void handleResult(ParamData paramData) {
        BridgeParam bridgeParam = paramData.bridgeParam;
        if (bridgeParam != null && !TextUtils.isEmpty(bridgeParam.callbackID)) {
            // Removing instead of reading means a repeated result for the same ID finds no handler
            // and is only logged.
            IResultHandler resultHandler = mResultHandlers.remove(bridgeParam.callbackID);
            if (resultHandler != null) {
                // A missing status, or code 0, counts as success; Protocol yields code 0 when
                // status_code is absent.
                if (bridgeParam.status != null && bridgeParam.status.code() != 0) {
                    resultHandler.handleError(bridgeParam.status.code(), bridgeParam.status.reason());
                } else {
                    resultHandler.handleResult(paramData.param);
                }
            } else {
                Log.e(TAG, "not found available handler, can not handle result!");
            }
        } else {
            Log.e(TAG, "callbackID is null, can not handle result!");
        }
    }

    /**
     * 调用 JavaScript 函数：KDJSBridge2.FN_handleRequest
     *
     * @param module       功能类别
     * @param identifier   功能标识
     * @param param        参数
     * @param resultHandler 结果回调句柄
     */
    public void call(String module, String identifier, JSONObject param, IResultHandler resultHandler) {
        if (TextUtils.isEmpty(module)) {
            throw new IllegalArgumentException("module can not null");
        }
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier can not null");
        }
        if (resultHandler == null) {
            throw new IllegalArgumentException("handler can not null");
        }
        // The handler is registered before the request is built, so the page's pushData reply can
        // find it by this ID.
        String callbackID = nextCallbackID();
        mResultHandlers.put(callbackID, resultHandler);
        try {
            BridgeParam bridgeParam = new BridgeParam();
            bridgeParam.action = Protocol.CALL;
            bridgeParam.callbackID = callbackID;

            // Every value is URL-encoded so '&', '=' and quotes inside the JSON cannot break the
            // query or the quoted script argument. A null param throws here, and the catch below
            // unregisters the handler and reports the error to it.
            StringBuilder url = new StringBuilder(Protocol.APP_TO_H5_ADDRESS);
            url.append("?")
                    .append(Protocol.MODULE).append("=").append(Protocol.encode(module))
                    .append("&").append(Protocol.IDENTIFIER).append("=").append(Protocol.encode(identifier))
                    .append("&").append(Protocol.PARAM).append("=").append(Protocol.encode(param.toString()))
                    .append("&").append(Protocol.BRIDGEPARAM).append("=").append(Protocol.encode(bridgeParam.toString()))
                    .append("&").append(Protocol.CALLBACK).append("=").append("0");

            // The URL is passed as a single-quoted JS string. The fixed parts contain no quote and
            // the encoded parts carry none. Loading a script URL percent-decodes it once, so '%' is
            // escaped to keep the encoded parts intact.
            String request = "javascript:KDJSBridge2.FN_handleRequest('" + url.toString().replace("%", "%25") + "');";
            // The result handler also loads the script, so call needs no separate reference to a
            // view.
            resultHandler.loadUrl(request);
        } catch (Exception e) {
            Log.e(TAG, "to H5 request failed!");
            // Dropping the entry means a handler that has already received this error cannot also
            // receive a later result.
            mResultHandlers.remove(callbackID);
            resultHandler.handleError(Status.PARAM_MISSING.code(), String.valueOf(e));
        }
    }

    /**
     * Drops every pending handler; those handlers are never called, and results that arrive later
     * are logged as having no handler.
     */
    public void clear() {
        if (mResultHandlers != null) {
            mResultHandlers.clear();
        }
    }
}
