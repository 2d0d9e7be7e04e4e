/*
 * Handles a logout result by saving any cookie it carries as the logout H5 cookies and then
 * calling AccountStore.clear. The clear runs whether or not a cookie was present, and the save
 * always comes first.
 */
package com.fenvolin.android.lib.kdaccount.response;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

/**
 * 用户登出的处理接口
 */
public class LogoutHandler extends ResponseHandler
{
    @Override
    public void handle(JSONObject response)
    {
        if (response.has("cookie"))
        {
            String cookie = response.optString("cookie");
            AccountStore.INSTANCE.setLogoutH5Cookies(cookie);
        }
        AccountStore.INSTANCE.clear();
    }

}
