/*
 * Ignores the result and marks the stored login info as not bound to WeChat, with an empty
 * nickname. The updated object is passed back to setLoginInfo, and nothing happens when no login
 * info is stored.
 */
package com.fenvolin.android.lib.kdaccount.response;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class WechatUnbindHandler extends ResponseHandler
{
    @Override
    public void handle(JSONObject response)
    {
        // 清除保存在ACLoginInfo中的微信绑定信息
        ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
        if (loginInfo != null)
        {
            loginInfo.setWechatRegisted("0");
            loginInfo.setWxNickName("");
            AccountStore.INSTANCE.setLoginInfo(loginInfo);
        }
    }
}
