/*
 * Request for /user/getconfigure, answered by PasswordConfHandler; the type from setType is sent
 * as a client parameter.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.PasswordConfHandler;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;

import java.util.HashMap;

public class ConfigureRequest extends BaseRequest {
    private String type;

    private transient Class<? extends ResponseHandler> responseType = PasswordConfHandler.class;

    /**
     * 配置的类型. default类型以及多个类型之间用逗号隔开
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getApiPath() {
      return "/user/getconfigure";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        return responseType;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> clientParams) {
        // type is put after the base class runs, so it overrides any type entry the base adds; a
        // type never set is put as null.
        super.addClientParams(clientParams);
        clientParams.put("type", type);
        return clientParams;
    }
}
