/*
 * Prepares the unbind call to /user/oauth/unbind from the stored login info, and BaseRequest
 * appends the client fields last. WechatUnbindHandler receives the reply.
 */
package com.fenvolin.android.lib.kdaccount.api;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.WechatUnbindHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class OauthUnbindRequest extends BaseRequest {

	@Override
	public String getApiPath() {
		return "/user/oauth/unbind";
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
		// The same uss value is sent twice, under WD_b_wduss here and WD_s_wduss below, each next
		// to its own id.
		params.put("WD_b_wduss", loginInfo.getUss());
		params.put("WD_s_id", loginInfo.getShopId());
		params.put("WD_s_wduss", loginInfo.getUss());
		// The five puts come before this call, so the non-empty map gets clientInfo.
		super.addClientParams(params);
		return params;
	}

	private transient Class<? extends ResponseHandler> responseClass = WechatUnbindHandler.class;
}
