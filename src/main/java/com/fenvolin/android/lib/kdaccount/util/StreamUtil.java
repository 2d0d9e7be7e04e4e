/*
 * Reads an InputStream fully into memory, either as bytes or as a string decoded with the platform
 * default charset.
 */
package com.fenvolin.android.lib.kdaccount.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtil {

    /**
     * A null from readBytes passes through as null.
     */
    public static String readString(InputStream inputStream) {
        String result = null;
        byte[] data = readBytes(inputStream);
        if (data != null) {
            result = new String(data);
        }

        return result;
    }

    /**
     * Copies in 2048-byte chunks until read returns -1. Returns null for a null stream or when
     * reading fails, discarding any partial data. Only the internal buffer is closed; the input
     * stream stays open for the caller to close.
     */
    public static byte[] readBytes(InputStream inputStream) {
        byte[] data = null;

        if (inputStream != null) {
            ByteArrayOutputStream outStream = null;
            try {
                outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                data = outStream.toByteArray();
            } catch (Exception e) {
                AccountUtil.getLogger().errorWithThrowable("ACFileUtils convert stream to string error", e);
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (Exception ex) {
                    AccountUtil.getLogger().errorWithThrowable("ACFileUtils convert stream to string error", ex);
                }
            }
        }

        return data;
    }
}
