/*
 * ProxyAppMonitor implementation that forwards each report to the shared StatReporter for the
 * context given at construction. Each method forwards only when logging is disabled or
 * AppMonitorConfig's debug flag is set. Network reports and error-monitor events additionally
 * require an available network. Constructing the first instance also installs the crash handler,
 * guarded by a static flag.
 */
package com.fenvolin.lib.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LogConfig;

import java.util.Map;

public class DefaultProxyAppMonitor implements ProxyAppMonitor {

    private Context context = null;

    private static boolean sHasInit = false;

    public DefaultProxyAppMonitor(Context context) {
        this.context = context;
        StatReporter.getInstance(DefaultProxyAppMonitor.this.context).setContext();
        // The flag is static, so only the first instance in the process installs
        // BuglyCrashHandler, and later instances leave the handler chain alone.
        synchronized (this) {
            if (!sHasInit) {
                new BuglyCrashHandler(context).install();
                sHasInit = true;
            }
        }
    }

    @Override
    public void onResume(Context context) {
        // With logging enabled and debug off the call is dropped; with logging disabled, or with
        // debug on, it reaches StatReporter.
        if(context!=null && (!LogConfig.isEnabled() || AppMonitorConfig.isDebug()))
            StatReporter.getInstance(DefaultProxyAppMonitor.this.context).onResume(context);
    }

    @Override
    public void onPause(Context context) {
        if(this.context!=null && (!LogConfig.isEnabled() || AppMonitorConfig.isDebug()))
            StatReporter.getInstance(DefaultProxyAppMonitor.this.context).onPause(context);
    }

    @Override
    public void reportException(Throwable e, boolean instantly) {
        if(this.context!=null && e != null){
            if(!LogConfig.isEnabled() || AppMonitorConfig.isDebug())
                StatReporter.getInstance(DefaultProxyAppMonitor.this.context).reportException(e, instantly);
        }
    }

    @Override
    public void reportError(String s, boolean instantly) {
        if(this.context!=null && !TextUtils.isEmpty(s)){
            if((!LogConfig.isEnabled() || AppMonitorConfig.isDebug()))
                StatReporter.getInstance(DefaultProxyAppMonitor.this.context).reportError(s, instantly);
        }
    }

    @Override
    public void trackEvent(String eventId, Map<String, String> kvs, boolean instantly) {
        if(this.context != null){
            if(!LogConfig.isEnabled() || AppMonitorConfig.isDebug())
                StatReporter.getInstance(DefaultProxyAppMonitor.this.context).trackCustomEvent(eventId, kvs, instantly);
        }
    }

    @Override
    public void trackErrorMonitorEvent(MonitorConstants.ErrorType errorType, Map<String, String> kvs, boolean instantly) {
        // This method checks the network but not the context, and it sends the error type's string
        // form as the event ID.
        if(!LogConfig.isEnabled() || AppMonitorConfig.isDebug())
            if(MonitorUtils.isNetworkAvailable(this.context))
                StatReporter.getInstance(DefaultProxyAppMonitor.this.context).trackCustomEvent(errorType.toString(), kvs, instantly);
    }

    @Override
    public void reportNetworkMonitor(NetMonitorInfo info, boolean instantly) {
        if(this.context != null && info != null) {
            if (!LogConfig.isEnabled() || AppMonitorConfig.isDebug()) {
                if (MonitorUtils.isNetworkAvailable(this.context)) {
                    StatReporter.getInstance(DefaultProxyAppMonitor.this.context).reportNetMonitor(info, instantly);
                }
            }
        }
    }

    @Override
    public void testSpeed(SpeedHost host) {
        if(this.context!=null && host!=null){
            if(!LogConfig.isEnabled() || AppMonitorConfig.isDebug())
                StatReporter.getInstance(DefaultProxyAppMonitor.this.context).testSpeed(host);
        }
    }

    @Override
    public int getSampling(String sampleType) {
        //根据不同的类型采样 目前支持图片 其他均为全部上传
        return TextUtils.isEmpty(sampleType) ? 0 : isImageRequest(sampleType) ? 10 : 1;
    }

    @Override
    public boolean isImageRequest(String url) {
        if(!TextUtils.isEmpty(url) && (url.indexOf("http://img") >= 0 || url.indexOf("geilicdn") > 0))
            return true;
        return false;
    }
}
