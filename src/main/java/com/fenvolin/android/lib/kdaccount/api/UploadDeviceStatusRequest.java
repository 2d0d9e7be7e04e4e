/*
 * Reports a device action to /user/device/uploadDeviceStatus, using the userId, actionType and
 * causeType set by the caller, and NoopHandler takes the reply. Here BaseRequest runs before the
 * request's own fields are added.
 */
package com.fenvolin.android.lib.kdaccount.api;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.request.BaseRequest;
import com.fenvolin.android.lib.kdaccount.response.NoopHandler;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;

import java.util.HashMap;

public class UploadDeviceStatusRequest extends BaseRequest {

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCauseType(String causeType) {
        this.causeType = causeType;
    }

    @Override
    public String getApiPath() {
        return "/user/device/uploadDeviceStatus";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseClass;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> params) {
        // The map is filled only afterwards, so clientInfo is added only when the caller passes a
        // map that already has entries; an empty map comes back without it.
        super.addClientParams(params);
        // The token is added only when stored device info is non-null, and the BaseRequest run
        // just above may have stored it.
        if (AccountStore.INSTANCE.getDeviceInfo() != null) {
            params.put("token", AccountStore.INSTANCE.getLoginInfo().getToken());
        }
        params.put("userId", userId);
        params.put("actionType", actionType);
        params.put("causeType", causeType);
        return params;
    }

    private transient Class<? extends ResponseHandler> responseClass = NoopHandler.class;
    private String userId;
    private String actionType;
    private String causeType;
}
