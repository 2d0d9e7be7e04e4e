/*
 * Saves the reply's session string as the verify session; a missing key stores an empty string.
 */
package com.fenvolin.android.lib.kdaccount.handler;

import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class SessionHandler extends ResponseHandler {

	@Override
	public void handle(JSONObject result) {
		String session = result.optString("session");
		AccountStore.INSTANCE.setVerifySession(session);
	}

}
