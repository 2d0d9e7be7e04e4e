/*
 * The host check reads the configured image service hosts on every call and compares them with the
 * url's parsed host. Both appends go through appendQuery, and the Uri overloads convert to a
 * string and back.
 */
package com.qualator.lib.imagehunter.utils;

import android.net.Uri;

import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.ImageType;

import java.util.Arrays;

/**
 * Adds the image service's format and size queries to urls on the configured image hosts. Other
 * urls are returned unchanged.
 */
public class ImageUriUtil {

    public static String append(String url, ImageType imageType) {
        if (imageType == null || !ImageHunter.configuration().isImageTypeEnable() || !isImageServiceUrl(url)) {
            return url;
        }
        // The format is the enum name in lower case, for example WEBP gives format=webp. Nothing
        // is added when the type is null or the feature is off.
        return appendQuery(url, "format=" + imageType.name().toLowerCase());
    }

    /**
     * The size comes from Configuration.getRightWHQuery, e.g. "size=320x568".
     */
    public static String append(String url, int queryValue, boolean isSquare) {
        // A queryValue of zero or less leaves the url unchanged.
        if (queryValue <= 0 || !isImageServiceUrl(url)) {
            return url;
        }
        int[] wh = ImageHunter.configuration().getRightWHQuery(queryValue, isSquare);
        return appendQuery(url, "size=" + wh[0] + "x" + wh[1]);
    }

    public static Uri append(Uri uri, ImageType imageType) {
        return Uri.parse(append(uri.toString(), imageType));
    }

    public static Uri append(Uri uri, int queryValue, boolean isSquare) {
        return Uri.parse(append(uri.toString(), queryValue, isSquare));
    }

    private static boolean isImageServiceUrl(String url) {
        return Arrays.asList(ImageHunter.configuration().getImageServiceHosts()).contains(Uri.parse(url).getHost());
    }

    private static String appendQuery(String url, String query) {
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
