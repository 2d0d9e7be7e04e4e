/*
 * Records the checked value from a result as the WeChat bind-check info on the stored login info.
 */
package com.fenvolin.android.lib.kdaccount.response;

import android.text.TextUtils;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class WxBindCheckHandler extends ResponseHandler
{
    @Override
    public void handle(JSONObject response)
    {
        if (response.has("checked"))
        {
            String status = response.optString("checked");
            ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
            // A non-empty value and stored login info are both required; unlike the other WeChat
            // handlers, the object is changed in place and not passed back to setLoginInfo.
            if (!TextUtils.isEmpty(status) && loginInfo != null)
            {
                // 更新微信检测状态
                loginInfo.setWxBindCheckInfo(status);
            }
        }

    }

}
