/*
 * Request for /user/vcode/getpicturevcode, answered by UserDataHandler, that sends the sessionId
 * from setSessionId as a client parameter.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.handler.UserDataHandler;

import java.util.HashMap;

public class PictureVcodeRequest extends BaseRequest{
    private String sessionId;
    /**
     * transient keeps the handler class out of any serialization that honours the modifier.
     */
    private transient Class<? extends ResponseHandler> responseType = UserDataHandler.class;

    /**
     * 生成图片验证码的时候携带的cookie里有个sessionID,需要把它传进来
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getApiPath() {
        return "/user/vcode/getpicturevcode";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseType;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> clientParams) {
        // Put before super, so the base class could overwrite it; an id never set is sent as null.
        clientParams.put("sessionId", sessionId);
        super.addClientParams(clientParams);
        return clientParams;
    }
}
