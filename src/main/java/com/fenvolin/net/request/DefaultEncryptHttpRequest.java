/*
 * Concrete encrypted request whose key id is a plain settable field; post data is encrypted by
 * SafeUtil with the app context and that key id.
 */
package com.fenvolin.net.request;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.net.NetContext;

public class DefaultEncryptHttpRequest extends AbsEncryptRequest {

    protected DefaultEncryptHttpRequest() {
        super(null,null);
    }

    private String kid;

    @Override
    public String getKID() {
        return kid;
    }

    @Override
    public void setKID(String kid) {
        this.kid = kid;
    }

    @Override
    public String encryptPostData(byte[] src) {
        return SafeUtil.encrypt(NetContext.getAppContext(), src, getKID());
    }
}
