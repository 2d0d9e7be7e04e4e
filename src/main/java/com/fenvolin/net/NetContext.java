/*
 * Holds the application context for the networking code, builds per-Context tags of the form
 * "context_" plus the class simple name, and exposes the priority executor; getAppContext returns
 * null until init receives a non-null Context.
 */
package com.fenvolin.net;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class NetContext {

    private static Context appContext;

    /**
     * Saves the application context of the given Context for further usage.
     *
     * @param context Context
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getContextTag(Context context) {
        String prefix = "context_";
        return prefix + context.getClass().getSimpleName();
    }

    public static ExecutorService getExecutor() {
        return ThreadPools.priorityExecutor;
    }
}
