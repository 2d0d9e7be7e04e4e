/*
 * Stores the whole result object, as a JSON string, in AccountStore as the latest devices info; a
 * null result leaves the stored value unchanged.
 */
package com.fenvolin.android.lib.kdaccount.response;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

/**
 * 设备列表raw信息处理
 */
public class RawInfoHandler extends ResponseHandler
{

    @Override
    public void handle(JSONObject response)
    {
        if (response != null)
        {
            AccountStore.INSTANCE.setLatestDevicesInfo(response.toString());
        }
    }

}
