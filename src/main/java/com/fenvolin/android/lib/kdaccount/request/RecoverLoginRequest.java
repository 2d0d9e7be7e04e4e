/*
 * Password-recovery request that shares the /user/passwd/recover path with PasswordRecoverRequest
 * but adds action=login and is answered by CookieSessionHandler. Its parameters carry the signed
 * password, sellerPassword from md5Hex of UrlConfig.signKey plus the password, the version and the
 * session.
 */
package com.fenvolin.android.lib.kdaccount.request;

import com.fenvolin.android.lib.kdaccount.handler.CookieSessionHandler;
import com.fenvolin.android.lib.kdaccount.handler.ResponseHandler;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;

import java.util.HashMap;

public class RecoverLoginRequest extends BaseRequest {

    private String session;
    private String password;
    private String vcode;
    private String mediaVcode;

    private transient Class<? extends ResponseHandler> responseType = CookieSessionHandler.class;

    /**
     * vcode验证的收到的session
     * @param session
     */
    public void setSession(String session) {
        // Session from the verification step; put into the parameters unchanged, null if never
        // set.
        this.session = session;
    }

    /**
     * 密码
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 验证码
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
        return responseType;
    }

    @Override
    public HashMap<String, String> addClientParams(HashMap<String, String> clientParams) {
        clientParams.put("password", AccountUtil.signValue(password));
        clientParams.put("sellerPassword",AccountUtil.md5Hex(UrlConfig.signKey+password));
        clientParams.put("version",UrlConfig.secondValue);
        clientParams.put("session", session);
        // Besides the handler class, this fixed action=login entry is the only parameter
        // difference from PasswordRecoverRequest on the same path.
        clientParams.put("action", "login");
        super.addClientParams(clientParams);
        return clientParams;
    }
}
