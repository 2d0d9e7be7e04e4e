package com.fenvolin.lib.analysis.log;

import android.content.Context;

public class LogConfig {
    /**
     * Applies to Logger2 only; InternalLog ignores it.
     */
    private static boolean enabled = true;
    private static Context context = null;

    public static void setEnabled(boolean enabled) {
        LogConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Without a context this returns "fenvolin". Otherwise it returns the last segment of the
     * package name: com.example.app gives "app".
     */
    public static String defaultTag() {
        if (context == null) {
            return "fenvolin";
        } else {
            String pkgName = context.getPackageName();
            String tag = pkgName.substring(pkgName.lastIndexOf(".") + 1,
                    pkgName.length());
            return tag;
        }
    }

}
