/*
 * Encrypted request for the push package that fixes its key id at a constant and encrypts post
 * bodies with SafeUtil using that id and the application context; setKID ignores any value passed
 * to it.
 */
package com.fenvolin.lib.push;

import android.content.Context;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.net.request.AbsEncryptRequest;

class DefaultHttpRequest extends AbsEncryptRequest {

    private Context appContext;

    public DefaultHttpRequest(Context context, String baseUrl) {
        super(context, baseUrl);
        appContext = context.getApplicationContext();
    }

    @Override
    public String getKID() {
        return "3.0.1";
    }

    @Override
    protected void setKID(String kid) {

    }

    @Override
    public String encryptPostData(byte[] data) {
        return SafeUtil.encrypt(appContext,data,getKID());
    }
}
