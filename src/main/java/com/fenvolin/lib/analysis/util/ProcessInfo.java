/*
 * Static per-process name caches that CommonUtil reads, filling processName and packageName on
 * first lookup.
 */
package com.fenvolin.lib.analysis.util;

public class ProcessInfo {
    /**
     * 当前process name
     */
    public static String processName;

    /**
     * 包名
     */
    public static String packageName;

    /**
     * 当前apk的主进程名称
     */
    public static String mainProcessName;
}
