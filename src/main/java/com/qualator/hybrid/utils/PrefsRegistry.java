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
         * Mode 0 is Context.MODE_PRIVATE. The default is returned when the key is absent.
         */
        public String getString4(final String name, final String defaultValue) {
            return this.context.getSharedPreferences(prefsName, 0).getString(name, defaultValue);
        }
    }
}
