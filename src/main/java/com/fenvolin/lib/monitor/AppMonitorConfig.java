/*
 * Process-wide static switches read by the monitor classes. The exception-capture flag decides
 * whether BuglyCrashHandler initialises Bugly, and the debug flag lets DefaultProxyAppMonitor
 * report while logging is enabled.
 */
package com.fenvolin.lib.monitor;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 相关配置
 */
public class AppMonitorConfig {
    private static boolean mAutoExceptionCaught = true;
    private static boolean mDebug = false;//在调试模式下也采集数据
    /**
     * Only non-empty names are added, duplicates collapse in the set, and getRetainParams hands
     * out the live set.
     */
    private static Set<String> mRetainParams = new HashSet<>();

    /**
     * 允许采集代码内的异常信息
     */
    public static void setAutoExceptionCaught(boolean autoExceptionCaught) {
        mAutoExceptionCaught = autoExceptionCaught;
    }

    /**
     * 是否允许采集异常信息
     */
    public static boolean isAutoExceptionCaught() {
        return mAutoExceptionCaught;
    }

    /**
     * 是否为Debug模式 是的话所有数据都上报 便于测试
     */
    public static void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static void addRetainParam(String param) {
        if(mRetainParams == null) {
            mRetainParams = new HashSet<>();
        }
        if(!TextUtils.isEmpty(param))
            mRetainParams.add(param);
    }

    public static Set<String> getRetainParams() {
        return mRetainParams;
    }
}
