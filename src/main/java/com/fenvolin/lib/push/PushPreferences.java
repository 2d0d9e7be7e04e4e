/*
 * Reads and writes single values in the private "kd_push" preference file, shared by this
 * package's token, tag and message-id stores.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.content.SharedPreferences;

class PushPreferences {

    /**
     * Looked up again on every call; no handle is kept here.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("kd_push", Context.MODE_PRIVATE);
    }

    static String getString(Context context, String key) {
        // Returns null when the key has never been written.
        return getPreferences(context).getString(key, null);
    }

    static void putString(Context context, String key, String value) {
        // apply returns at once and writes to disk in the background, so a failed disk write is
        // not reported; reads in the same process see the new value right away.
        getPreferences(context).edit().putString(key, value).apply();
    }

    static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    static long getLong(Context context, String key) {
        // Returns 0 when the key is missing, so a stored 0 cannot be told apart from no value.
        return getPreferences(context).getLong(key, 0L);
    }

    static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
