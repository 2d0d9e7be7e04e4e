/*
 * Requests a page of devices filtered by status from /user/device/getStatusDevices. pageSize,
 * status and maxTime come from the setters, and userId and token come from the stored login info.
 * BaseRequest adds the shared client fields, and ExtraInfoHandler handles the reply.
 */
package com.fenvolin.android.lib.kdaccount.api;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.ExtraInfoHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class StatusDevicesRequest extends BaseRequest {

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    public String getApiPath() {
        return "/user/device/getStatusDevices";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseClass;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> params) {
        ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
        params.put("userId", loginInfo.getUserId());
        params.put("token", loginInfo.getToken());
        // A setter that was never called leaves its field null, and the key is still put with a
        // null value.
        params.put("pageSize", pageSize);
        params.put("status", status);
        params.put("maxTime", maxTime);
        // Returns the same map, now extended by BaseRequest with keyid and clientInfo.
        return super.addClientParams(params);
    }

    private transient Class<? extends ResponseHandler> responseClass = ExtraInfoHandler.class;
    private String pageSize;
    private String status;
    private String maxTime;
}
