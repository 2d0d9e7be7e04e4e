/*
 * Version-check request built on AbsEncryptRequest; it keeps the application context and has
 * SafeUtil encrypt the POST body with that context and the fixed string returned by getKID.
 */
package com.fenvolin.lib.update;

import android.content.Context;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.net.request.AbsEncryptRequest;

class UpdateRequest extends AbsEncryptRequest {
    private Context context;

    public UpdateRequest(Context context, String url) {
        super(context, url);
        this.context = context.getApplicationContext();
    }

    @Override
    public String getKID() {
        return "3.0.1";
    }

    @Override
    protected void setKID(String KID) {
    }

    @Override
    public String encryptPostData(byte[] src) {
        return SafeUtil.encrypt(context, src, getKID());
    }
}
