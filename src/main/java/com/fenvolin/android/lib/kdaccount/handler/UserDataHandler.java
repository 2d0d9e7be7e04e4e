/*
 * Stores the whole reply, turned back into JSON text, as the verify code info; a null reply is
 * skipped.
 */
package com.fenvolin.android.lib.kdaccount.handler;

import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class UserDataHandler extends ResponseHandler {

    @Override
    public void handle(JSONObject result) {
        if (result != null) {
            AccountStore.INSTANCE.setVerifyCodeInfo(result.toString());
        }
    }
}
