/*
 * Builds the logout call to /user/logout. It sends the token plus the stored bid and shopId under
 * WD_b_id and WD_s_id, then the shared client fields. LogoutHandler handles the reply.
 */
package com.fenvolin.android.lib.kdaccount.api;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.LogoutHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class LogoutRequest extends BaseRequest {

    @Override
    public String getApiPath() {
        return "/user/logout";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseClass;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> params) {
        ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
        // No userId is sent here; besides keyid and clientInfo, the server gets only the token and
        // the two WD_ ids.
        params.put("token", loginInfo.getToken());
        params.put("WD_b_id", loginInfo.getBid());
        params.put("WD_s_id", loginInfo.getShopId());
        super.addClientParams(params);
        return params;
    }

    private transient Class<? extends ResponseHandler> responseClass = LogoutHandler.class;
}
