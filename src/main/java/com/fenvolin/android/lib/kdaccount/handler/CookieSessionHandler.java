/*
 * Builds ACLoginInfo from the reply with Gson after taking cookie and expire out of it. Those two
 * are set by setter, and the result is saved as the current login info.
 */
package com.fenvolin.android.lib.kdaccount.handler;

import com.google.gson.Gson;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class CookieSessionHandler extends ResponseHandler {

	@Override
	public void handle(JSONObject result) {
		String cookie = result.optString("cookie");
		long expire = result.optLong("expire");
		// The removal changes the passed JSONObject itself.
		result.remove("cookie");
		result.remove("expire");
		Gson gson = new Gson();
		ACLoginInfo loginInfo = gson.fromJson(result.toString(), ACLoginInfo.class);
		loginInfo.setCookie(cookie);
		loginInfo.setExpire(expire);
		AccountStore.INSTANCE.setLoginInfo(loginInfo);
	}

}
