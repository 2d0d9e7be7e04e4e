/*
 * Request for /user/oauth/wechat/callback that carries the authorization code returned by WeChat
 * login plus an SMS code and client key, answered by LoginResultHandler.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.LoginResultHandler;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;

import java.util.HashMap;

public class WechatCallbackRequest extends BaseRequest{
    private String code;
    private String vcode;
    private String mediaVcode;

    /**
     * transient keeps the handler class out of any serialization that honours the modifier.
     */
    private transient Class<? extends ResponseHandler> responseType = LoginResultHandler.class;

    /**
     * 微信登录后返回的授权码
     * @param code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 短信验证码
     * @param vcode
     */
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    /**
     * 客户端密钥
     * @param mediaVcode
     */
    public void setMediaVcode(String mediaVcode) {
        this.mediaVcode = mediaVcode;
    }

    @Override
    public String getApiPath() {
        return "/user/oauth/wechat/callback";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseType;
    }

    /**
     * Adds no entries of its own; only the base class fills the map.
     */
    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> clientParams) {
        super.addClientParams(clientParams);
        return clientParams;
    }
}
