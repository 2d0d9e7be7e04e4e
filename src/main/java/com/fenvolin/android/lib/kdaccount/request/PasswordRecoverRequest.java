/*
 * Request for /user/passwd/recover that sets a new password with a verified session and names no
 * response handler class. The password is sent as AccountUtil.signValue and, as sellerPassword, as
 * md5Hex of UrlConfig.signKey plus the password. These travel alongside the version and the
 * session.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;

import java.util.HashMap;

public class PasswordRecoverRequest extends BaseRequest{
    private String password;
    private String session;
    private String vcode;
    private String mediaVcode;

    /**
     * 密码
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 会话ID
     * @param session
     */
    public void setSession(String session) {
        this.session = session;
    }

    /**
     * 手机验证码
     * @param vcode
     */
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    /**
     * 客户端密钥
     * @param mediaVcode
     */
    public void setMediaVcode(String mediaVcode) {
        this.mediaVcode = mediaVcode;
    }

    @Override
    public String getApiPath() {
        return "/user/passwd/recover";
    }

    @Override
    public Class<? extends ResponseHandler> getResponseClass() {
        // Null: no handler class is named, unlike RecoverLoginRequest, which uses the same path.
        return null;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> clientParams) {
        clientParams.put("password", AccountUtil.signValue(password));
        clientParams.put("sellerPassword",AccountUtil.md5Hex(UrlConfig.signKey+password));
        clientParams.put("version",UrlConfig.secondValue);
        // Taken from the field, so setSession must run first or null is sent.
        clientParams.put("session", session);

        super.addClientParams(clientParams);
        return clientParams;
    }
}
