/*
 * Updates the stored login info with the WeChat binding state and nickname from a result and
 * writes it back through setLoginInfo. Nothing changes when no login info is stored.
 */
package com.fenvolin.android.lib.kdaccount.response;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class WechatStatusHandler extends ResponseHandler
{
    @Override
    public void handle(JSONObject response)
    {
        String status = response.optString("isBind");
        String nickName = response.optString("nickname");
        response.optString("headimg");
        ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
        if (loginInfo != null)
        {
            // Only the exact string "true" counts as bound ("1"); a missing or different isBind
            // stores "0".
            if ("true".equals(status))
            {
                loginInfo.setWechatRegisted("1");
            }
            else
            {
                loginInfo.setWechatRegisted("0");
            }
            // The nickname is overwritten even when the result has none, in which case it becomes
            // an empty string.
            loginInfo.setWxNickName(nickName);
            AccountStore.INSTANCE.setLoginInfo(loginInfo);
        }
    }

}
