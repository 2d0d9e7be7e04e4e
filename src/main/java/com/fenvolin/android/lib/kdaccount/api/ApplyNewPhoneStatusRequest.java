/*
 * Builds the request for /user/getapplynewphonestatus. It reads userId and token from the stored
 * login info and sets type to UPDATEMOBILE. BaseRequest then appends the shared client fields. The
 * reply goes to ShowCopyHandler.
 */
package com.fenvolin.android.lib.kdaccount.api;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.ShowCopyHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class ApplyNewPhoneStatusRequest extends BaseRequest {

    @Override
    public String getApiPath() {
        return "/user/getapplynewphonestatus";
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
        params.put("type", "UPDATEMOBILE");
        // This runs after the three puts, so the map already has entries and BaseRequest adds
        // keyid and clientInfo to it.
        super.addClientParams(params);
        return params;
    }

    /**
     * Transient keeps the handler class out of Java serialization and out of Gson output by
     * default.
     */
    private transient Class<? extends ResponseHandler> responseClass = ShowCopyHandler.class;
}
