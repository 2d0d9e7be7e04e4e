package com.fenvolin.lib.statistics.util;

import android.util.Base64;

public class StringCodec {

    /**
     * Decodes the Base64 text that CipherUtil.encrypt gives.
     */
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
