/*
 * Hands out one shared instance that opens a named SharedPreferences file through the given
 * context with the given mode.
 */
package com.fenvolin.lib.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the named preference files of the app.
 */
public class PreferenceManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final PreferenceManager INSTANCE = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    public SharedPreferences openPreferences(Context context, String name, int mode, boolean multiProcess) {
        return context.getSharedPreferences(name, mode);
    }
}
