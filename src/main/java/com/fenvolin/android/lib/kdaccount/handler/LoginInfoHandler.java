package com.fenvolin.android.lib.kdaccount.handler;

import com.google.gson.Gson;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class LoginInfoHandler extends ResponseHandler {

    @Override
    public void handle(JSONObject result) {
        Gson gson = new Gson();
        // Maps the whole response onto ACLoginInfo and replaces the stored login info with it.
        ACLoginInfo loginInfo = gson.fromJson(result.toString(), ACLoginInfo.class);
        // expire comes as seconds left; setExpire turns it into the absolute time Gson wrote as is.
        loginInfo.setExpire(result.optLong("expire"));
        AccountStore.INSTANCE.setLoginInfo(loginInfo);
    }

}
