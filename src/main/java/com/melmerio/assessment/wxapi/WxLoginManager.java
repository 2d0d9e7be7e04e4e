/*
 * Runs WeChat authorization login through a single shared instance. login checks the client, sends
 * an auth request whose state is the auth type, and stores the callback under that type. The entry
 * activity later passes the reply to handleResponse, which removes that callback and reports
 * success with the code or failure with a message.
 */
package com.melmerio.assessment.wxapi;

import android.text.TextUtils;

import com.melmerio.assessment.application.AssessmentApplication;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public enum WxLoginManager {
    INSTANCE;

    private static final String WX_AUTH_TYPE = "oauthOnlyCode";

    private final IWXAPI mApi = WXAPIFactory.createWXAPI(AssessmentApplication.getInstance(), "YOUR_WECHAT_APP_ID", true);

    /**
     * Holds at most one pending callback per request type, so a second login before the reply
     * replaces the first callback.
     */
    private HashMap<String, WxAuthCallback> callbacks = new HashMap<>();

    WxLoginManager() {
        mApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean isWxInstalled() {
        return mApi.isWXAppInstalled();
    }

    public boolean isWxAuthSupported() {
        return mApi.isWXAppInstalled() && mApi.getWXAppSupportAPI() >= 570425345;
    }

    public boolean login(WxAuthCallback callback) {
        boolean result = false;
        if (isWxAuthSupported())
        {
            result = this.sendAuthRequest(WX_AUTH_TYPE, callback);
            // sendReq returned false, so no callback was stored and the caller is told here
            // instead.
            if (!result && callback != null) {
                callback.handleFail(-1, null);
            }
        }
        else
        {
            onWxFail(callback);
        }
        return result;
    }

    private boolean sendAuthRequest(String type, WxAuthCallback callback) {
        boolean result = false;

        if (WX_AUTH_TYPE.equals(type)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state comes back in the response and is how handleResponse matches it.
            req.state = type;
            result = mApi.sendReq(req);
        }

        if (result)
        {
            this.callbacks.put(type, callback);
        }

        return result;
    }

    public void handleResponse(BaseResp response) {
        if (response instanceof SendAuth.Resp) {
            String type = ((SendAuth.Resp) response).state;

            if (WX_AUTH_TYPE.equals(type)) {
                int errorcode = ((SendAuth.Resp) response).errCode;
                String errorInfo = ((SendAuth.Resp) response).errStr;

                String code = ((SendAuth.Resp) response).code;

                // Negative codes and code 1 map to fixed messages. Other codes use errStr when it
                // is non-empty, else a generic message.
                String error = errorcode < 0 ? "网络或服务暂时出现问题，请稍后重试" :
                        errorcode == 1 ? "操作失败，请检查登录的微店和微信账号是否存在绑定关系" :
                                errorcode == 0 && !TextUtils.isEmpty(code) || !TextUtils.isEmpty(errorInfo) ? errorInfo : "授权失败";

                // Removing before dispatch means a repeated response finds no callback and is
                // ignored.
                WxAuthCallback callback = callbacks.remove(WX_AUTH_TYPE);
                if (callback != null ) {
                    // Success needs both errCode 0 and a non-empty code. errCode 0 with an empty
                    // code and empty errStr still fails with the generic message.
                    if (errorcode == 0 && !TextUtils.isEmpty(code)) {
                        callback.handleSuccess(code);
                    } else {
                        callback.handleFail(errorcode, error);
                    }
                }
            }
        }
    }

    private void onWxFail(WxAuthCallback callback) {
        if (callback == null)
        {
            return;
        }
        String error;
        int errorcode;

        // Separates a missing client (-2) from one that is installed but fails the API level check
        // (-3).
        if (!isWxInstalled())
        {
            errorcode = -2;
            error = "请安装微信";
        }
        else
        {
            errorcode = -3;
            error = "微信授权登录失败";
        }

        callback.handleFail(errorcode, error);
    }
}
