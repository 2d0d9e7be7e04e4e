/*
 * Parses an account-info result into an AccountInfo with Gson and merges it into the stored login
 * info, including the WeChat nickname and binding flag from its shop info. When no login info is
 * stored, the parsed data is discarded.
 */
package com.fenvolin.android.lib.kdaccount.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.model.AccountInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 获取账户信息的处理接口
 */
public class AccountInfoHandler extends ResponseHandler
{

    @Override
    public void handle(JSONObject response)
    {
        Gson gson = new Gson();
        Type type = new TypeToken<AccountInfo>() { }.getType();
        AccountInfo acountInfo = gson.fromJson(response.toString(), type);
        ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
        if (loginInfo != null) {
            loginInfo.setAcAccountInfo(acountInfo);
            // 根据bind_wechat判断微信是否绑定
            if (acountInfo != null && acountInfo.getShopInfo() != null) {
                // 更新微信昵称
                if (!TextUtils.isEmpty(acountInfo.getShopInfo().user_wechat_name)) {
                    // An empty or missing nickname leaves the existing one in place.
                    loginInfo.setWxNickName(acountInfo.getShopInfo().user_wechat_name);
                }
                // Only the exact string "true" marks WeChat as bound ("1"), and any other value
                // stores "0"; without shop info the flag is left unchanged.
                if ("true".equals(acountInfo.getShopInfo().bind_wechat)) {
                    loginInfo.setWechatRegisted("1");
                } else {
                    loginInfo.setWechatRegisted("0");
                }
            }
            // The changed object is handed back to setLoginInfo so the store records it.
            AccountStore.INSTANCE.setLoginInfo(loginInfo);
        }
    }

}
