/*
 * Builds a token refresh call to /user/token/refresh. The stored userId and refreshToken pair
 * wins. Otherwise the uid and uss given through the setters are sent. If those are empty too, the
 * page event listener is told to log out and null is returned. TokenRefreshHandler handles the
 * reply.
 */
package com.fenvolin.android.lib.kdaccount.api;

import android.text.TextUtils;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.TokenRefreshHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class TokenRefreshRequest extends BaseRequest {

    /**
     * This value is read only when the stored pair is incomplete, so set uid and uss before
     * addClientParams runs.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUss(String uss) {
        this.uss = uss;
    }

    @Override
    public String getApiPath() {
        return "/user/token/refresh";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseClass;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> params) {
        String refreshToken = AccountStore.INSTANCE.getLoginInfo().getRefreshToken();
        String userId = AccountStore.INSTANCE.getLoginInfo().getUserId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(refreshToken)) {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uss)) {
                if (AccountStore.INSTANCE.getPageEventInterface() != null) {
                    AccountStore.INSTANCE.getPageEventInterface().onLogout();
                }
                // This returns before BaseRequest runs, so for this call no clientInfo is built
                // and device info is not rewritten.
                return null;
            }
            params.put("uid", uid);
            params.put("uss", uss);
        } else {
            params.put("userId", userId);
            params.put("refreshToken", refreshToken);
        }
        super.addClientParams(params);
        return params;
    }

    private transient Class<? extends ResponseHandler> responseClass = TokenRefreshHandler.class;
    private String uid;
    private String uss;
}
