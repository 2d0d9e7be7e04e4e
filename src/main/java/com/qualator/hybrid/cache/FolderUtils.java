/*
 * Resolves a folder name against a static base path, creates the directory when it is missing, and
 * returns its absolute path.
 */
package com.qualator.hybrid.cache;

import android.text.TextUtils;

import java.io.File;

public class FolderUtils {

    private static String basePath;

    static {
        basePath = "";
    }

    public static String getOrCreateFolder(String folderName) {
        String result = "";
        // A null or empty name returns an empty string and creates no directory.
        if (TextUtils.isEmpty(folderName)) {
            result = "";
        } else {
            File resFile = new File(basePath, folderName);
            if (resFile.exists()) {
                result = resFile.getAbsolutePath();
            } else {
                //创建文件夹
                resFile.mkdir();
                result = resFile.getAbsolutePath();
            }
        }
        return result;
    }
}
