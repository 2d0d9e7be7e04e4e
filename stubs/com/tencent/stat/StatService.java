// Stand-in for Tencent MTA's StatService (the MTA analytics SDK is not served): reports go nowhere.
package com.tencent.stat;

import android.content.Context;

import java.util.Map;
import java.util.Properties;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportException(Context context, Throwable e) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void testSpeed(Context context, Map<String, Integer> hosts) {
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
