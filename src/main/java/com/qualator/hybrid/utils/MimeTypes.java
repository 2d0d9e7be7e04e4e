/*
 * Maps the extension of a URL's path to a MIME type through a fixed table, and recognizes HTML
 * page paths. Query strings and fragments never affect the result because each check works on
 * Uri.getPath().
 */
package com.qualator.hybrid.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
    /**
     * Keys include the leading dot and are matched case-sensitively, so ".JS" gets no type.
     */
    private static Map<String, String> mimeMap = new HashMap<String, String>();

    static {
        mimeMap.put(".js", "application/x-javascript");
        mimeMap.put(".css", "text/css");
        mimeMap.put(".jpg", "image/jpeg");
        mimeMap.put(".jpeg", "image/jpeg");
        mimeMap.put(".png", "image/png");
        mimeMap.put(".webp", "image/webp");
        mimeMap.put(".gif", "image/gif");
        mimeMap.put(".htm", "text/html");
        mimeMap.put(".html", "text/html");
        mimeMap.put(".manifest", "text/cache-manifest");
    }

    public static boolean isHtmlPath(final String url) {
        boolean htmlPathFlag = false;
        if (!TextUtils.isEmpty(url)) {
            final String path = Uri.parse(url).getPath();
            if (path != null && (path.endsWith(".htm") || path.endsWith(".html") || TextUtils.isEmpty(path) || "/".equals(path))) {
                htmlPathFlag = true;
            }
        }
        return htmlPathFlag;
    }

    public static String getExtension(final String url) {
        String retString = null;
        if (TextUtils.isEmpty(url)) {
            retString = "";
        } else {
            final String path = Uri.parse(url).getPath();
            int dotIndex;
            // Only the last dot counts: /a/b.min.js gives .js, while /v1.2/app gives .2/app, which
            // matches no key.
            if (path != null && (dotIndex = path.lastIndexOf(".")) != -1) {
                retString = path.substring(dotIndex);
            } else {
                retString = "";
            }
        }
        return retString;
    }

    public static String getMimeType(String localUrl) {
        final String ext = getExtension(localUrl);
        String mimetype;
        // An unknown extension yields an empty string, never null.
        if ((mimetype = MimeTypes.mimeMap.get(ext)) == null) {
            mimetype = "";
        }
        return mimetype;
    }


}
