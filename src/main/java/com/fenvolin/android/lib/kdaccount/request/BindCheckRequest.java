/*
 * Request for the /user/bindcheck endpoint that holds a phone number, country code, captcha
 * session and answer and an action, and names LoginInfoHandler as its response handler.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.LoginInfoHandler;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;

import java.util.HashMap;

public class BindCheckRequest extends BaseRequest {
	private String countryCode;
	private String phone;
	private String captcha_session;
	private String captcha_answer;
	private String action;
	/**
	 * transient keeps the handler class out of any serialization that honours the modifier, unlike
	 * the other fields.
	 */
	private transient Class<? extends ResponseHandler> responseType = LoginInfoHandler.class;
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public void setCaptchaAnswer(String answer){
		this.captcha_answer = answer;
	}
	
	public void setCaptchaSession(String captcha){
		this.captcha_session = captcha;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}

    @Override
    public String getApiPath() {
        return "/user/bindcheck";
    }
	
	@Override
	public Class<? extends ResponseHandler> getResponseClass() {
		return responseType;
	}
	
	/**
	 * Adds no entries of its own; only the base class fills the map.
	 */
	@Override
	public HashMap<String, String> addClientParams(
			HashMap<String, String> clientParams) {
		super.addClientParams(clientParams);
		return clientParams;
	}
}
