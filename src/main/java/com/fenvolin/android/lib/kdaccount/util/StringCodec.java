package com.fenvolin.android.lib.kdaccount.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 text codec, used for the password signature and the picture verify code image.
 */
public class StringCodec {

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public static byte[] decode(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}
