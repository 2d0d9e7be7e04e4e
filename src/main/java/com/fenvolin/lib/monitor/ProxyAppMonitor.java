package com.fenvolin.lib.monitor;

import android.content.Context;

import java.util.Map;

/**
 * Backend behind AppMonitorAgaent. The instantly flag is passed through from the facade unchanged.
 */
public interface ProxyAppMonitor {
    /**
     * this method should be invoked in Activity's onResume
     */
    void onResume(Context context);

    /**
     * this method should be invoked in Activity's onPause
     */
    void onPause(Context context);

    void reportException(Throwable throwable, boolean instantly);

    void reportError(String error, boolean instantly);

    void trackEvent(String eventId, Map<String, String> kvs, boolean instantly);

    void trackErrorMonitorEvent(MonitorConstants.ErrorType errorType, Map<String, String> kvs, boolean instantly);

    void reportNetworkMonitor(NetMonitorInfo info, boolean instantly);

    void testSpeed(SpeedHost host);

    /**
     * DefaultProxyAppMonitor returns 0 for an empty type, 10 for an image URL and 1 for anything
     * else.
     */
    int getSampling(String sampleType);

    boolean isImageRequest(String url);
}
