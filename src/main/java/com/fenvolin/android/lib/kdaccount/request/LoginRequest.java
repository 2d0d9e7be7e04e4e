/*
 * Password login request for /user/login, answered by LoginInfoLogHandler. In the client
 * parameters it adds, the password appears only in two derived forms. One is
 * AccountUtil.signValue(password); the other, as sellerPassword, is AccountUtil.md5Hex of
 * UrlConfig.signKey followed by the password.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.LoginInfoLogHandler;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;

import java.util.HashMap;

public class LoginRequest extends BaseRequest {

	private String countryCode;
	private String phone;
	private String password;
	private String vcode;
	private String mediaVcode;

	private transient Class<? extends ResponseHandler> responseType = LoginInfoLogHandler.class;

	/**
	 * 手机号所在的国家代码，eg 86
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * 手机号
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 用户密码
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 验证码
	 */
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public void setMediaVcode(String mediaVcode) {
		this.mediaVcode = mediaVcode;
	}

	@Override
	public String getApiPath() {
		return "/user/login";
	}

	@Override
	public Class<? extends ResponseHandler> getResponseClass() {
		return responseType;
	}

	@Override
	public HashMap<String, String> addClientParams(
			HashMap<String, String> clientParams) {
		clientParams.put("password", AccountUtil.signValue(password));
		// String concatenation turns a password never set into the text null, so signKey followed
		// by null is what md5Hex receives.
		clientParams.put("sellerPassword", AccountUtil.md5Hex(UrlConfig.signKey + password));
		// These puts precede super, so a key the base class also writes keeps the base value.
		clientParams.put("version", UrlConfig.secondValue);
		super.addClientParams(clientParams);
		return clientParams;
	}
}
