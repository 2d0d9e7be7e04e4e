/*
 * Maps a null String to the empty string and returns any other unchanged.
 */
package com.fenvolin.android.lib.WDAndroidEditor;

public class StringUtils {
    public static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }
}
