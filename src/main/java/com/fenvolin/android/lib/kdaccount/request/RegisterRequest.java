/*
 * Registration request for /user/regist, answered by CookieLoginHandler. It stores a phone number,
 * country code, session, SMS code and client key. Into the client parameters it adds only
 * password-derived values and the version, before the base class adds its own.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.CookieLoginHandler;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;

import java.util.HashMap;

public class RegisterRequest extends BaseRequest{
    private String countryCode;
    private String phone;
    private String password;
    private String session;
    private String vcode;
    private String mediaVcode;

    private transient Class<? extends ResponseHandler> responseType = CookieLoginHandler.class;

    /**
     * 区号
     * @param countryCode
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 用户密码
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 手机号
     * @param phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 会话id
     * @param session
     */
    public void setSession(String session) {
        this.session = session;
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
        // VcodeVerifyRequest.setAction reads this path to build its target for register.
        return "/user/regist";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseType;
    }

    /**
     * Unlike the recover requests, no session entry is put here. The password goes in as
     * AccountUtil.signValue, and sellerPassword as md5Hex of UrlConfig.signKey followed by the
     * password, where a password never set contributes the text null.
     */
    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> clientParams) {
        clientParams.put("password",AccountUtil.signValue(password));
        clientParams.put("sellerPassword",AccountUtil.md5Hex(UrlConfig.signKey+password));
        clientParams.put("version", UrlConfig.secondValue);
        super.addClientParams(clientParams);
        return clientParams;
    }
}
