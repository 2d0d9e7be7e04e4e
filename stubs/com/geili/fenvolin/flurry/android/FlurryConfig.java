// Stand-in for the maker's Flurry analytics wrapper (FlurryConfig): its settings; nothing is sent anywhere.
package com.geili.fenvolin.flurry.android;

public class FlurryConfig {
    static boolean logEnabled;
    static boolean debug;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
