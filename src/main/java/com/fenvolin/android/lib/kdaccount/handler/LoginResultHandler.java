/*
 * Routes a login reply by its status_code. An empty code stores full login info with cookie and
 * expire set by setter, and 420017 saves a bind session. 44020, 91102 or 91104 store a new
 * ACLoginInfo holding only code and phone. Any other code leaves AccountStore unchanged.
 */
package com.fenvolin.android.lib.kdaccount.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class LoginResultHandler extends ResponseHandler {

    @Override
    public void handle(JSONObject result) {

        String statusCode = result.optString("status_code");
        // optString gives "" when status_code is absent, so a reply without that key takes this
        // branch.
        if (TextUtils.isEmpty(statusCode)) {
            String cookie = result.optString("cookie");
            long expire = result.optLong("expire");
            result.remove("cookie");
            result.remove("expire");
            Gson gson = new Gson();
            ACLoginInfo loginInfo = gson.fromJson(result.toString(), ACLoginInfo.class);
            loginInfo.setCookie(cookie);
            loginInfo.setExpire(expire);
            AccountStore.INSTANCE.setLoginInfo(loginInfo);
        } else if ("420017".equals(statusCode)) {
            String session = result.optString("session");
            AccountStore.INSTANCE.setBindSession(session);
        } else if ("44020".equals(statusCode) || "91102".equals(statusCode) || "91104".equals(statusCode)) {
            // The new object replaces the stored login info, so no previously stored login fields
            // remain there.
            ACLoginInfo loginInfo = new ACLoginInfo();
            String code = result.optString("code");
            String phone = result.optString("phone");
            loginInfo.setCode(code);
            loginInfo.setPhone(phone);
            AccountStore.INSTANCE.setLoginInfo(loginInfo);
        }
    }

}
