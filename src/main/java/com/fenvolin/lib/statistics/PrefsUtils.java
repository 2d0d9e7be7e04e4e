/*
 * Thin wrappers over SharedPreferences that read and write strings and longs in a preferences file
 * named after the app's package. Writes use commit, so they block until the value is stored and
 * return whether that succeeded. The plain put and get helpers use mode 0.
 */
package com.fenvolin.lib.statistics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <pre>
 * SP缓存类
 *
 * </pre>
 */
public class PrefsUtils {
    public static String fileSuffix = ".info";

    public static boolean putString(Context context, String key, String value) {
        return putStringWithMode(context, key, value, 0);
    }

    public static boolean putStringWithMode(Context context, String key, String value, int mode) {
        return putStringInPrefs(context, context.getPackageName(), key, value, mode);
    }

    public static boolean putStringInPrefs(Context context, String prefs, String key, String value, int mode) {
        SharedPreferences preference = context.getSharedPreferences(prefs, mode);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Returns null when the key is absent, but "" when the context is null.
     */
    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    public static String getStringOrDefault(Context context, String key, String value) {
        return getStringInPrefs(context, context.getPackageName(), key, 0, value);
    }

    public static boolean putLong(Context context, String key, long value) {
        return putLongWithMode(context, key, value, 0);
    }

    public static boolean putLongWithMode(Context context, String key, long value, int mode) {
        return putLongInPrefs(context, context.getPackageName(), key, value, mode);
    }

    public static boolean putLongInPrefs(Context context, String prefs, String key, long value, int mode) {
        SharedPreferences preference = context.getSharedPreferences(prefs, mode);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Returns -1 when the key has never been written. requestSuid and isSessionExpired therefore
     * treat a missing time as far in the past.
     */
    public static long getLong(Context context, String key) {
        return getLongOrDefault(context, key, -1);
    }

    public static long getLongOrDefault(Context context, String key, long value) {
        return getLongInPrefs(context, context.getPackageName(), key, 0, value);
    }

    public static long getLongInPrefs(Context cxt, String prefFile, String key, int mode, long defaultVal) {
        return cxt.getSharedPreferences(prefFile, mode).getLong(key, defaultVal);
    }

    /**
     * A null context returns "" rather than defaultVal.
     */
    public static String getStringInPrefs(Context cxt, String prefFile, String key, int mode, String defaultVal) {
        String value = "";
        SharedPreferences prefs;

        if (cxt == null) {
            return value;
        }
        prefs = cxt.getSharedPreferences(prefFile, mode);
        return prefs == null ? value : prefs.getString(key, defaultVal);
    }
}
