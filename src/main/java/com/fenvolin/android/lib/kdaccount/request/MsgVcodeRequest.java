/*
 * Request for /user/vcode/getmsgvcode that carries a phone number, country code, captcha session
 * and answer and an action. It names no response handler class and adds no client parameters of
 * its own.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;

import java.util.HashMap;

public class MsgVcodeRequest extends BaseRequest{
    private String countryCode;
    private String phone;
    private String captcha_session;
    private String captcha_answer;
    private String action;

    /**
     * 动作
     * @param action
     */
    public void setAction(String action) {
        // The action string is stored unchanged, unlike VcodeVerifyRequest.setAction, which maps
        // names to URLs.
        this.action = action;
    }

    public void setCaptchaAnswer(String answer){
        this.captcha_answer = answer;
    }

    public void setCaptchaSession(String captcha){
        this.captcha_session = captcha;
    }

    /**
     * 手机号所在的国家代码eg 86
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

    @Override
    public String getApiPath() {
        return "/user/vcode/getmsgvcode";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        // Returns null, so no response handler class is named for this request.
        return null;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> clientParams) {
        // Only the base class fills the map.
        super.addClientParams(clientParams);
        return clientParams;
    }
}
