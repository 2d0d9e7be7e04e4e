/*
 * Request for /user/oauth/bind that binds a phone number and is answered by CookieHandler. Its
 * client parameters take the verify session from the shared AccountStore and the version from
 * UrlConfig before the base class adds its own entries.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.CookieHandler;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;

import java.util.HashMap;

public class BindOauthRequest extends BaseRequest{
    private String countryCode;
    private String phone;
    private String session;
    private String vcode;
    private String mediaVcode;
    private transient Class<? extends ResponseHandler> responseType = CookieHandler.class;

    /**
     * 手机号所在的国家代码eg 86
     * @param countryCode
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }


    /**
     * 待绑定的手机号
     * @param phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 验证session
     * @param session
     */
    public void setSession(String session) {
        this.session = session;
    }

    /**
     * 验证码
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
        return "/user/oauth/bind";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseType;
    }

    /**
     * The session sent comes from AccountStore.INSTANCE.getVerifySession(), not from setSession,
     * so it must already be stored there. Both puts come before super, so a key the base class
     * also writes ends with the base value.
     */
    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> clientParams) {
        clientParams.put("session", AccountStore.INSTANCE.getVerifySession());
        clientParams.put("version",UrlConfig.secondValue);
        super.addClientParams(clientParams);
        return clientParams;
    }
}
