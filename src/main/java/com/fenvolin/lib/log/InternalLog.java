/*
 * Writes the logging framework's own messages straight to android.util.Log, so errors inside
 * Logger2 and AsyncLogDispatcher are reported without going back through appenders.
 */
package com.fenvolin.lib.log;

import android.util.Log;

/**
 * 日志打印辅助类
 */
public class InternalLog {
    /**
     * This is read once when the class loads, so it reflects whatever context LogConfig had then.
     */
    private static final String tag = LogConfig.getAppName();

    /**
     * 打印DEBUG日志
     */
    public static void debug(String what) {
        Log.d(tag, what);
    }

    /**
     * 打印ERROR日志
     */
    public static void error(String what) {
        Log.e(tag, what);
    }

    /**
     * 按照异常类型打印ERROR日志
     */
    public static void errorWithThrowable(String what, Throwable e) {
        Log.e(tag, what, e);
    }
}
