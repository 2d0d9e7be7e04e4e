// Stand-in for Tencent MTA's StatServiceImpl (the MTA analytics SDK is not served): reports go nowhere.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatServiceImpl {

    public static void setContext(Context context) {
    }

    public static void reportException(Context context, Throwable e, StatSpecifyReportedInfo info) {
    }

    public static void reportError(Context context, String error, StatSpecifyReportedInfo info) {
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor, StatSpecifyReportedInfo info) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties, StatSpecifyReportedInfo info) {
    }
}
