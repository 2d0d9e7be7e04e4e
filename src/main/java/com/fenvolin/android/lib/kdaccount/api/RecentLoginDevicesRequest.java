/*
 * Requests a page of recent login devices from /user/device/getRecentLoginDevices. Callers set
 * pageSize, action and maxTime before the parameters are built. addClientParams joins them with
 * the stored userId and token and the shared client fields. RawInfoHandler handles the reply.
 */
package com.fenvolin.android.lib.kdaccount.api;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.RawInfoHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class RecentLoginDevicesRequest extends BaseRequest {

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    public String getApiPath() {
        return "/user/device/getRecentLoginDevices";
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
        // A paging field whose setter was never called is put as a null value; HashMap accepts it,
        // so the key is present with no value.
        params.put("pageSize", pageSize);
        params.put("action", action);
        params.put("maxTime", maxTime);
        // Returns BaseRequest's result, which is this same map with keyid and clientInfo added.
        return super.addClientParams(params);
    }

    private transient Class<? extends ResponseHandler> responseClass = RawInfoHandler.class;
    private String pageSize;
    private String action;
    private String maxTime;
}
