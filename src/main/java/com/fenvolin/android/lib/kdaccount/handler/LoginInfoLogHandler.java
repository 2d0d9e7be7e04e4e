/*
 * Replaces the stored login info with one built from the reply. Gson maps the remaining fields,
 * while cookie and expire are taken out beforehand and applied through their setters.
 */
package com.fenvolin.android.lib.kdaccount.handler;

import com.google.gson.Gson;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class LoginInfoLogHandler extends ResponseHandler {

    @Override
    public void handle(JSONObject result) {
        String cookie = result.optString("cookie");
        long expire = result.optLong("expire");
        result.remove("cookie");
        result.remove("expire");
        Gson gson = new Gson();
        // Gson ignores JSON keys that match no ACLoginInfo field.
        ACLoginInfo loginInfo = gson.fromJson(result.toString(), ACLoginInfo.class);
        loginInfo.setCookie(cookie);
        loginInfo.setExpire(expire);
        AccountStore.INSTANCE.setLoginInfo(loginInfo);
    }

}
