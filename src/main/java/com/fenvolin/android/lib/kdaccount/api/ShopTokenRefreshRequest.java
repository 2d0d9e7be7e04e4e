/*
 * Builds a token refresh call to /user/token/refresh from stored credentials only. It prefers the
 * userId and refreshToken pair and falls back to shopId and uss, sent as uid and uss. When neither
 * pair is complete, it signals logout and returns null. LoginInfoWithCookieHandler handles the
 * reply.
 */
package com.fenvolin.android.lib.kdaccount.api;

import android.text.TextUtils;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.LoginInfoWithCookieHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class ShopTokenRefreshRequest extends BaseRequest {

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
        String shopId = AccountStore.INSTANCE.getLoginInfo().getShopId();
        String userId = AccountStore.INSTANCE.getLoginInfo().getUserId();
        String uss = AccountStore.INSTANCE.getLoginInfo().getUss();
        // Example: userId "u1" with an empty refreshToken fails this test, so a stored shopId "s1"
        // and uss "k" produce uid=s1 and uss=k.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(refreshToken)) {
            if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(uss)) {
                if (AccountStore.INSTANCE.getPageEventInterface() != null) {
                    AccountStore.INSTANCE.getPageEventInterface().onLogout();
                }
                // A null result means there are no parameters, and the registered page event
                // listener, if any, has already been told to log out.
                return null;
            }
            params.put("uid", shopId);
            params.put("uss", uss);
        } else {
            params.put("userId", userId);
            params.put("refreshToken", refreshToken);
        }

        super.addClientParams(params);
        return params;
    }

    private transient Class<? extends ResponseHandler> responseClass = LoginInfoWithCookieHandler.class;

}
