// Stand-in for the maker's native security library (com.geili.fenvolin.util.SafeUtil, not served): passes data through unchanged, holds no key.
package com.geili.fenvolin.util;

import android.content.Context;

import java.nio.charset.Charset;

public class SafeUtil {
    public static String encrypt(Context context, byte[] data, String kid) {
        return new String(data, Charset.forName("UTF-8"));
    }

    public static byte[] decryptRequestData(Context context, byte[] data, String kid) {
        return data;
    }

    public static byte[] decrypt(Context context, byte[] data, String encryStatus, boolean isDaily) {
        return data;
    }

    public static String readKey(Context context, String kid) {
        return null;
    }
}
