// Stand-in for Tencent MTA's StatConfig (the MTA analytics SDK is not served); it keeps the settings only.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    static String appKey;
    static String installChannel;

    public static void setAppKey(Context context, String key) {
        appKey = key;
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setNativeCrashDebugEnable(boolean enable) {
    }

    public static void setInstallChannel(Context context, String channel) {
        installChannel = channel;
    }
}
