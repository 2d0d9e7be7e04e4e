/*
 * Stores the whole result object, as a JSON string, in AccountStore as the online-devices info; a
 * null result leaves the stored value unchanged.
 */
package com.fenvolin.android.lib.kdaccount.response;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

/**
 * device列表里额外信息处理
 */
public class ExtraInfoHandler extends ResponseHandler
{

    @Override
    public void handle(JSONObject response)
    {
        if (response != null)
        {
            AccountStore.INSTANCE.setOnlineDevicesInfo(response.toString());
        }
    }

}
