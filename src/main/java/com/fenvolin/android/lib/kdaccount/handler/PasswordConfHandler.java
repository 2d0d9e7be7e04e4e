/*
 * Saves passwordConf and pageUrlConf from the reply into AccountStore and logs each at debug
 * level. A null reply is ignored.
 */
package com.fenvolin.android.lib.kdaccount.handler;

import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;

import org.json.JSONObject;

public class PasswordConfHandler extends ResponseHandler {

    @Override
    public void handle(JSONObject result) {
        if (result != null){
            // A missing key stores "" here, while the log line below, which uses opt, prints null.
            AccountStore.INSTANCE.setConfigureInfo(result.optString("passwordConf"));
            AccountUtil.getLogger().debug("passwordConf:" + result.opt("passwordConf"));

            AccountStore.INSTANCE.setCancelAccountWeb(result.optString("pageUrlConf"));
            AccountUtil.getLogger().debug("pageUrlConf:" + result.opt("pageUrlConf"));
        }
    }
}
