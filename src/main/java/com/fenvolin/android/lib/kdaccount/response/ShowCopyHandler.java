/*
 * Copies the showCopy value from a result into AccountStore as the modify-phone-number status.
 */
package com.fenvolin.android.lib.kdaccount.response;

import android.text.TextUtils;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import org.json.JSONObject;

public class ShowCopyHandler extends ResponseHandler
{

    @Override
    public void handle(JSONObject response)
    {
        if (response.has("showCopy"))
        {
            String status = response.optString("showCopy");
            // A missing or empty showCopy keeps the previous status; a non-string value is stored
            // in its string form, as optString converts it.
            if (!TextUtils.isEmpty(status))
            {
                AccountStore.INSTANCE.setModifyPhoneNumStatus(status);
            }
        }
    }
}
