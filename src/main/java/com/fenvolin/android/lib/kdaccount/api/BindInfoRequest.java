/*
 * Builds the parameters for /user/oauth/bind/getinfo from the stored userId and token. BaseRequest
 * adds the shared client fields, and WechatStatusHandler handles the reply.
 */
package com.fenvolin.android.lib.kdaccount.api;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.WechatStatusHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class BindInfoRequest extends BaseRequest {

    @Override
    public String getApiPath() {
        return "/user/oauth/bind/getinfo";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseClass;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> params) {
        ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
        String userId = loginInfo.getUserId();
        String token = loginInfo.getToken();

        params.put("userId", userId);
        params.put("token", token);
        // This is called after the puts, so the map is non-empty and BaseRequest attaches
        // clientInfo.
        super.addClientParams(params);
        return params;
    }

    /**
     * The field is public and non-final, so callers may swap the handler, and getResponseClass
     * returns whatever is assigned here. Transient keeps it out of Java serialization.
     */
    public transient Class<? extends ResponseHandler> responseClass = WechatStatusHandler.class;
}
