/*
 * Loads bundled asset files as text and prepares HTML so it can be placed inside a single-quoted
 * JavaScript string.
 */
package com.fenvolin.android.lib.WDAndroidEditor;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {

    /**
     * Reads an asset file as UTF-8 text; a missing file gives "".
     */
    public static String readAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the asset in 4096-byte chunks until read signals end of stream with -1.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Escapes html for a JavaScript '...' literal.
     */
    public static String escapeHtml(String html) {
        // Backslashes are escaped first; escaping them later would double the backslashes the
        // other replacements add. U+2028 and U+2029 are escaped because JavaScript treats them as
        // line breaks inside string literals.
        return html.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
