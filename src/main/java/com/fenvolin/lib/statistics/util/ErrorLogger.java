/*
 * Static wrappers that send messages to Android Log under the tag "statistics" at debug, info or
 * error level.
 */
package com.fenvolin.lib.statistics.util;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "statistics";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * Despite the name, both log methods write at info level.
     */
    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message, Throwable t) {
        Log.i(TAG, message, t);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
