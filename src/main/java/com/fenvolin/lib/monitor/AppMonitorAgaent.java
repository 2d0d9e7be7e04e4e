/*
 * Static facade that forwards monitoring calls to a single ProxyAppMonitor set through
 * registerAppMonitor. Until one is registered, every call is a no-op, getSampling returns 0 and
 * isImageRequest returns false, so callers need no null checks of their own. The shorter overloads
 * fill in defaults: instantly becomes false, and trackEvent's key-value map becomes null.
 */
package com.fenvolin.lib.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class AppMonitorAgaent {
    /**
     * Shared by every static method. A later registerAppMonitor call replaces it, and passing null
     * turns monitoring off again.
     */
    private static ProxyAppMonitor mProxyAppMonitor = null;

    public static void registerAppMonitor(ProxyAppMonitor appMonitor){
        mProxyAppMonitor = appMonitor;
    }

    /**
     * True once a monitor has been registered and not cleared with null.
     */
    public static boolean hasConfig(){
        return mProxyAppMonitor != null;
    }

    public static void onResume(Context context) {
        if(mProxyAppMonitor != null){
            mProxyAppMonitor.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if(mProxyAppMonitor != null){
            mProxyAppMonitor.onPause(context);
        }
    }

    public static void reportException(Throwable e) {
        reportException(e, false);
    }

    public static void reportException(Throwable t, boolean instantly) {
        if(mProxyAppMonitor != null){
            mProxyAppMonitor.reportException(t, instantly);
        }
    }

    public static void reportError(String eventId) {
        reportError(eventId, false);
    }

    public static void reportError(String eventId, boolean instantly){
        if(mProxyAppMonitor != null){
            mProxyAppMonitor.reportError(eventId, instantly);
        }
    }

    public static void trackEvent(String eventId){
        trackEvent(eventId, null);
    }

    public static void trackEvent(String eventId, Map<String, String> kvs) {
        trackEvent(eventId, kvs, false);
    }

    public static void trackEvent(String eventId, Map<String, String> kvs, boolean instantly) {
        if(mProxyAppMonitor != null){
            mProxyAppMonitor.trackEvent(eventId, kvs, instantly);
        }
    }

    /**
     * 通用错误上报事件
     * @param errorType 错误类型
     * @param kvs 其他参数 可为空
     */
    public static void trackErrorMonitorEvent(MonitorConstants.ErrorType errorType, Map<String, String> kvs) {
        trackErrorMonitorEvent(errorType, kvs, false);
    }

    public static void trackErrorMonitorEvent(MonitorConstants.ErrorType errorType, Map<String, String> kvs, boolean instantly) {
        if(mProxyAppMonitor != null)
            mProxyAppMonitor.trackErrorMonitorEvent(errorType, kvs, instantly);
    }

    /**
     * 上报网络相关类型的异常
     */
    public static void reportNetworkMonitor(NetMonitorInfo info) {
        reportNetworkMonitor(info, false);
    }

    public static void reportNetworkMonitor(NetMonitorInfo info, boolean instantly) {
        if(mProxyAppMonitor != null){
            mProxyAppMonitor.reportNetworkMonitor(info, instantly);
        }
    }

    public static void debug(String s){
        // Null or empty strings are skipped; others go to the platform log at error level under
        // the tag "monitor".
        if(!TextUtils.isEmpty(s))
            Log.e("monitor", s);
    }

    /**
     * 用于测试host的联通性
     * @param speedHost 监控Host
     */
    public static void testSpeed(SpeedHost speedHost) {
        if(mProxyAppMonitor != null){
            mProxyAppMonitor.testSpeed(speedHost);
        }
    }

    public static int getSampling(String sampleType) {
        return (mProxyAppMonitor != null) ? mProxyAppMonitor.getSampling(sampleType) : 0;
    }

    public static boolean isImageRequest(String url) {
        return (mProxyAppMonitor != null) ? mProxyAppMonitor.isImageRequest(url) : false;
    }
}
