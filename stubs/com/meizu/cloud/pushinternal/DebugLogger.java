// Stand-in for the Meizu push SDK's DebugLogger.
package com.meizu.cloud.pushinternal;

public class DebugLogger {
    public static boolean debug;

    public static void switchDebug(boolean debug) {
        DebugLogger.debug = debug;
    }
}
