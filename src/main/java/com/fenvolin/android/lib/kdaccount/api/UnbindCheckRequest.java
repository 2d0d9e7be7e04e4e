/*
 * Builds the pre-unbind check for /user/oauth/unbind/check from the stored token, ids and uss,
 * then appends the shared client fields. WxBindCheckHandler receives the reply.
 */
package com.fenvolin.android.lib.kdaccount.api;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.WxBindCheckHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class UnbindCheckRequest extends BaseRequest {

	@Override
	public String getApiPath() {
		return "/user/oauth/unbind/check";
	}

	@Override
	public Class<? extends ResponseHandler> getResponseClass() {
		return responseClass;
	}

	@Override
	public HashMap<String, String> addClientParams(HashMap<String, String> params) {
		ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
		params.put("token", loginInfo.getToken());
		params.put("WD_b_id", loginInfo.getBid());
		// One uss value feeds both WD_b_wduss and WD_s_wduss.
		params.put("WD_b_wduss", loginInfo.getUss());
		params.put("WD_s_id", loginInfo.getShopId());
		params.put("WD_s_wduss", loginInfo.getUss());
		super.addClientParams(params);
		return params;
	}

	/**
	 * The field is public and non-final, so callers can replace the class that getResponseClass
	 * reports. Transient keeps it out of serialized output.
	 */
	public transient Class<? extends ResponseHandler> responseClass = WxBindCheckHandler.class;
}
