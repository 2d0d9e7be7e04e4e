package com.fenvolin.lib.log;

import android.content.Context;

/**
 * 日志配置
 */
public class LogConfig {
    /**
     * 是否开启日志
     */
    private static boolean enabled = true;

    /**
     * android应用程序上下文对象
     */
    private static Context context;

    /**
     * 设置是否允许日志
     */
    public static void setEnabled(boolean enabled) {
        LogConfig.enabled = enabled;
    }

    /**
     * 是否允许日志
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取当前应用程序的设备上下文对象
     */
    public static Context getContext() {
        return LogConfig.context;
    }

    /**
     * 获取应用名称
     */
    public static String getAppName() {
        // Uses the last segment of the package name, so "com.example.shop" gives "shop". A name
        // without a dot is used whole. Without a context the name is "fenvolin".
        String appName = "";
        if (context == null) {
            appName = "fenvolin";
        } else {
            String packageName = context.getPackageName();
            appName = packageName.substring(packageName.lastIndexOf(".") + 1,
                    packageName.length());
        }
        return appName;
    }
}
