/*
 * Request for /user/vcode/verify, answered by SessionHandler, that carries a phone verification
 * code for a phone number and session. Its action names the operation the code is for and is
 * turned into that operation's full request URL. No client parameters are added beyond the base
 * class.
 */
package com.fenvolin.android.lib.kdaccount.request;

import android.text.TextUtils;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.handler.SessionHandler;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;

import java.util.HashMap;

public class VcodeVerifyRequest extends BaseRequest{
    private String countryCode;
    private String phone;
    private String session;
    private String vcode;
    private String action;
    private transient Class<? extends ResponseHandler> responseType = SessionHandler.class;

    /**
     * 动作
     * @param action
     */
    public void setAction(String action) {
        // Null or empty input is ignored and the previous action kept. Known names become
        // UrlConfig.getRequestAddress() plus that request's path: register or reigister to
        // /user/regist, forgetPassword and modifyPassword both to /user/passwd/recover, bindWx to
        // /user/oauth/bind, login to /user/login. Any other string is stored unchanged. A new
        // request object is built only to read its path.
        if (!TextUtils.isEmpty(action)){
            if (action.equals("register") || action.equals("reigister")){
                action = UrlConfig.getRequestAddress()+new RegisterRequest().getApiPath();
            } else if (action.equals("forgetPassword")){
                action = UrlConfig.getRequestAddress()+new RecoverLoginRequest().getApiPath();
            } else if (action.equals("modifyPassword")){
                action = UrlConfig.getRequestAddress()+new PasswordRecoverRequest().getApiPath();
            } else if (action.equals("bindWx")){
                action = UrlConfig.getRequestAddress()+new BindOauthRequest().getApiPath();
            } else if (action.equals("login")){
                action = UrlConfig.getRequestAddress()+new LoginRequest().getApiPath();
            }
            this.action = action;
        }
    }

    /**
     * 手机号所在的国家代码，eg 86
     * @param countryCode
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }


    /**
     * 手机号
     * @param phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 会话ID
     * @param session
     */
    public void setSession(String session) {
        this.session = session;
    }

    /**
     * 手机验证码
     * @param vcode
     */
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    @Override
    public String getApiPath() {
        return "/user/vcode/verify";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseType;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> clientParams) {
        super.addClientParams(clientParams);
        return clientParams;
    }
}
