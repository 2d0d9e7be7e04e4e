/*
 * Reads an asset or a file on disk fully into one String. Both entry points open a stream and hand
 * it to one shared reader.
 */
package com.qualator.boostbus;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

    public static String readAssetFile2Str(Context context, String fileName) throws IOException {
        return readStream2Str(context.getAssets().open(fileName));
    }

    public static String readFile2Str(String dir, String fileName) throws IOException {
        return readStream2Str(new FileInputStream(new File(dir, fileName)));
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. The stream is closed in finally even when
     * reading throws. toString decodes the bytes with the platform default charset.
     */
    private static String readStream2Str(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString();
        } finally {
            in.close();
        }
    }
}
