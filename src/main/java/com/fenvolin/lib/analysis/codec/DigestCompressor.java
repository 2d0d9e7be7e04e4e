/*
 * Two independent static helpers: md5 gives a string's UTF-8 digest as hex, and gzipCompress gzips
 * a byte array in memory.
 */
package com.fenvolin.lib.analysis.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

public class DigestCompressor {

    /**
     * The MD5 of the UTF-8 text as 32 lowercase hex digits.
     */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // The 0xff mask prints byte -1 as ff, and %02x pads 10 to 0a, so each digest byte
                // gives two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always there
            throw new IllegalStateException(e);
        }
    }

    public static byte[] gzipCompress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing writes the gzip trailer before the bytes are read.
        gzip.close();
        return out.toByteArray();
    }
}
