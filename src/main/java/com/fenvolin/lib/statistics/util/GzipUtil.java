package com.fenvolin.lib.statistics.util;

import android.util.Base64;

import com.fenvolin.lib.analysis.codec.DigestCompressor;

public class GzipUtil {

    /**
     * Gzips the text and returns it as URL-safe Base64 on one line; null when it fails.
     */
    public static String encode(String data) {
        try {
            return Base64.encodeToString(DigestCompressor.gzipCompress(data.getBytes("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            ErrorLogger.error("gzip encode error", e);
            return null;
        }
    }
}
