/*
 * Requests the account profile from /user/getinfo. It sends userId and token with the stored bid,
 * shopId and uss, plus the shared client fields. AccountInfoHandler processes the reply.
 */
package com.fenvolin.android.lib.kdaccount.api;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.AccountInfoHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class UserInfoRequest extends BaseRequest {

    @Override
    public String getApiPath() {
        return "/user/getinfo";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseClass;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> params) {
        ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
        params.put("userId", loginInfo.getUserId());
        params.put("token", loginInfo.getToken());
        params.put("WD_b_id", loginInfo.getBid());
        // The single stored uss is sent under both WD_b_wduss and WD_s_wduss, each next to its
        // matching id.
        params.put("WD_b_wduss", loginInfo.getUss());
        params.put("WD_s_id", loginInfo.getShopId());
        params.put("WD_s_wduss", loginInfo.getUss());
        // This is called last, so the non-empty map receives keyid and clientInfo.
        super.addClientParams(params);
        return params;
    }

    private transient Class<? extends ResponseHandler> responseClass = AccountInfoHandler.class;
}
