/*
 * A registry of named preference stores kept in a concurrent map; each store reads string values
 * from an Android SharedPreferences file.
 */
package com.qualator.hybrid.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsRegistry {

    private static Map<String, PrefsStore> stores;

    static {
        stores = new ConcurrentHashMap<String, PrefsStore>();
    }

    public static class PrefsStore {
        private String prefsName;
        private Context context;

        /**
         * The default is returned when the key is absent.
         */
        public String getString(final String name, final String defaultValue) {
            // Fetches the private-mode preferences file by prefsName on every call, so context and
            // prefsName must be non-null before any read.
            return this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(name, defaultValue);
        }
    }
}
