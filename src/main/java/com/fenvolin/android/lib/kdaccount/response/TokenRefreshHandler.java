/*
 * Rebuilds the login info from a token refresh result and replaces the stored one, the same way
 * LoginInfoWithCookieHandler does.
 */
package com.fenvolin.android.lib.kdaccount.response;

import com.google.gson.Gson;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

/**
 * 登录结果的处理接口
 */
public class TokenRefreshHandler extends ResponseHandler
{

    @Override
    public void handle(JSONObject response)
    {
        // cookie and expire are taken out before Gson parses the rest and are then set explicitly;
        // absent values become an empty cookie and 0, and the passed-in response loses both keys.
        String cookie = response.optString("cookie");
        long expire = response.optLong("expire");
        response.remove("cookie");
        response.remove("expire");
        Gson gson = new Gson();
        ACLoginInfo loginInfo = gson.fromJson(response.toString(), ACLoginInfo.class);
        loginInfo.setCookie(cookie);
        loginInfo.setExpire(expire);
        AccountStore.INSTANCE.setLoginInfo(loginInfo);
    }

}
