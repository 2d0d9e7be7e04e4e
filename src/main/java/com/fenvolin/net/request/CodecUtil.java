/*
 * Hashing and compression helpers for request bodies: md5Hex turns a string into a lowercase hex
 * MD5 digest through toHexChars, and gzipBytes compresses a byte array in memory. Neither method
 * keeps state between calls.
 */
package com.fenvolin.net.request;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

class CodecUtil {

    /**
     * Lookup table indexed by a 4-bit value from 0 to 15, giving its lowercase hex digit.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Null or empty input gives "", and any digest failure returns the input unchanged, so the
     * result is either 32 hex chars for the 16-byte digest or the original string.
     */
    public static String md5Hex(String str) {
        if (TextUtils.isEmpty(str)) return "";
        String result;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            result = new String(toHexChars(messageDigest.digest()));
        } catch (Exception e) {
            result = str;
        }
        return result;
    }

    private static char[] toHexChars(byte[] data) {
        int len = data.length;
        // Two chars per byte; for example byte 0xA7 gives 'a' from the high nibble ((0xA7 & 240)
        // >>> 4 = 10) and '7' from the low nibble (0xA7 & 15 = 7).
        char[] result = new char[len << 1];
        int i = 0;
        for (int j = 0; i < len; ++i) {
            result[j++] = HEX_DIGITS[(data[i] & 240) >>> 4];
            result[j++] = HEX_DIGITS[data[i] & 15];
        }
        return result;
    }

    /**
     * Returns null, not an empty array, for null or empty input; otherwise it returns the full
     * GZIP stream.
     */
    public static byte[] gzipBytes(byte[] content) throws Exception {
        if(content == null || content.length == 0){
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(content));
        byte[] buffer = new byte[512];
        int bytesRead;
        try{
            GZIPOutputStream zipOstream = new GZIPOutputStream(bos);
            while ((bytesRead = bis.read(buffer)) != -1) {
                zipOstream.write(buffer, 0, bytesRead);
                zipOstream.flush();
            }
            bis.close();
            // Closing the GZIP stream writes its trailer, so the bytes must be taken from bos only
            // after this call.
            zipOstream.close();
            return bos.toByteArray();
        }finally {
            if(bos != null){
                try {
                    bos.close();
                }catch (Exception e){
                    // ignore close failure
                }
            }
        }
    }
}
