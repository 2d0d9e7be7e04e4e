package com.qualator.hybrid.utils;

import android.net.Uri;

import java.io.File;

public class CacheFileUtils {

    private static String tag = "CacheFileUtils";

    public static String toFileUri(File file) {
        return Uri.fromFile(file).toString();
    }
}
