/*
 * Sends app statistics to the stat SDK: page resume and pause, network request timings,
 * exceptions, errors, speed tests and custom key-value events. One instance keeps the context in a
 * static field. Each reporting method first initializes the SDK lazily under a lock, using the app
 * key looked up by the current package name. If no key is mapped or setup throws, the call logs an
 * error and returns without reporting, and setup is tried again on the next call. Background
 * reports go through StatServiceImpl with a separate fixed key, foreground ones through
 * StatService.
 */
package com.fenvolin.lib.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.net.KDUtil;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Package-private, so only code in this monitor package reaches it, and only through getInstance.
 */
class StatReporter {

    private static Logger2 logger = MonitorUtils.getMonitorLogger();
    private static Context context;
    /**
     * Set only when initStat finishes without throwing, and never reset to false, so a successful
     * setup runs once per process.
     */
    private static boolean initialized = false;
    private static StatReporter instance = null;
    /**
     * Maps an application package name to its stat app key; a package not listed here never
     * initializes, and every report from it is dropped.
     */
    private static Map<String, String> appKeys = new HashMap<>();
    private Object lock = new Object();

    static {
        appKeys.put("com.geili.gou","YOUR_MTA_APP_KEY_1");
        appKeys.put("com.fenvolin.haitao","YOUR_MTA_APP_KEY_2");
        appKeys.put("com.fenvolin.haidai","YOUR_MTA_APP_KEY_3");
        appKeys.put("com.geili.fenvolin","YOUR_MTA_APP_KEY_4");
        appKeys.put("com.chunfen.brand5","YOUR_MTA_APP_KEY_5");
        appKeys.put("com.fenvolin.qualator.buyer","YOUR_MTA_APP_KEY_6");
        appKeys.put("com.fenvolin.weishop","YOUR_MTA_APP_KEY_7");
        appKeys.put("com.qualator.ihome","YOUR_MTA_APP_KEY_8");
    }

    private StatReporter(Context ctx) {
        // Stores the context in a static field that every method reads; later getInstance calls
        // with another context do not replace it.
        context = ctx;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the ctx argument
     * matters only on the first call.
     */
    public static synchronized StatReporter getInstance(Context ctx){
        if(instance == null){
            instance = new StatReporter(ctx);
        }
        return instance;
    }

    public void setContext(){
        // Passes the stored context to StatServiceImpl without initializing and without checking
        // the app key.
        StatServiceImpl.setContext(context);
    }

    /**
     * appContext is used only for the SDK page call and the log message; initialization still
     * reads the stored static context.
     */
    public void onResume(Context appContext){

        if(appContext == null){
            return ;
        }

        // Checking inside the lock keeps two threads from running initStat together; the second
        // thread then sees initialized already true.
        synchronized (lock){
            if(!initialized){
                initStat();
            }
        }

        // Checked again after the lock because initStat returns quietly when no key is mapped or
        // setup fails.
        if(!initialized){
            logger.error("has not config MTA appkey for ["+appContext.getPackageName()+"] or init fail");
            return ;
        }

        StatService.onResume(appContext);
    }

    /**
     * Follows onResume step by step and ends in StatService.onPause.
     */
    public void onPause(Context appContext){

        if(appContext == null){
            return ;
        }

        synchronized (lock){
            if(!initialized){
                initStat();
            }
        }

        if(!initialized){
            logger.error("has not config MTA appkey for ["+appContext.getPackageName()+"] or init fail");
            return ;
        }

        StatService.onPause(appContext);
    }

    public void reportNetMonitor(NetMonitorInfo info,boolean isBackground){

        if(context == null){
            return ;
        }

        synchronized (lock){
            if(!initialized){
                initStat();
            }
        }

        if(!initialized){
            logger.error("has not config MTA appkey for ["+context.getPackageName()+"] or init fail");
            return ;
        }

        String url =buildRetainedUrl(info.url);

        // Empty only when info.url is empty; a URL that fails to parse is reported whole.
        if(TextUtils.isEmpty(url)){
            return ;
        }

        // Background reports are prefixed with the last package segment, e.g. package
        // "com.fenvolin.weishop" and path "/api/x" give "weishop_/api/x".
        if(isBackground) {
            url = getAppSuffix() + "_" + url;
        }

        StatAppMonitor monitor = new StatAppMonitor(url);
        monitor.setMillisecondsConsume(info.consumeTime);

        // Sizes of zero or below are left unset instead of being reported.
        if(info.requestSize>0){
            monitor.setReqSize(info.requestSize);
        }

        if(info.responseSize>0){
            monitor.setRespSize(info.responseSize);

        }

        monitor.setReturnCode(info.statusCode);
        monitor.setResultType(info.result);

        reportAppMonitor(monitor, isBackground);
    }

    public void reportException(Throwable ex,boolean isBackground){

        if(context == null){
            return ;
        }

        synchronized (lock){
            if(!initialized){
                initStat();
            }
        }

        if(!initialized){
            logger.error("has not config MTA appkey for ["+context.getPackageName()+"] or init fail");
            return ;
        }

        // Foreground exceptions go under the app's own key through StatService; background ones go
        // through StatServiceImpl with a StatSpecifyReportedInfo that carries the fixed background
        // key.
        if(!isBackground){
            StatService.reportException(context,ex);
        }else{

            StatSpecifyReportedInfo info = new StatSpecifyReportedInfo();
            info.setAppKey("YOUR_MTA_BACKGROUND_APP_KEY");
            StatServiceImpl.reportException(context,ex,info);

        }

        // A null message is logged as the text null through string concatenation.
        logger.debug("report an exception["+ex.getMessage()+"]");
    }

    /**
     * Routes foreground and background calls exactly as reportException does, but for a plain
     * error string.
     */
    public void reportError(String errorString,boolean isBackground){

        if(context == null){
            return ;
        }

        synchronized (lock){
            if(!initialized){
                initStat();
            }
        }

        if(!initialized){
            logger.error("has not config MTA appkey for ["+context.getPackageName()+"] or init fail");
            return ;
        }

        if(!isBackground){
            StatService.reportError(context, errorString);
        }else{

            StatSpecifyReportedInfo info = new StatSpecifyReportedInfo();
            info.setAppKey("YOUR_MTA_BACKGROUND_APP_KEY");
            StatServiceImpl.reportError(context,errorString,info);

        }
        logger.debug("report an error["+errorString+"]");
    }

    public void testSpeed(SpeedHost speedHost){

        if(context == null){
            return ;
        }

        synchronized (lock){
            if(!initialized){
                initStat();
            }
        }

        if(!initialized){
            logger.error("has not config MTA appkey for ["+context.getPackageName()+"] or init fail");
            return ;
        }

        Map<String,Integer> hostsMap = new HashMap<>();
        // Builds a one-entry host-to-port map; speedHost must not be null.
        hostsMap.put(speedHost.host,speedHost.port);

        StatService.testSpeed(context,hostsMap);
    }

    /**
     * Called from reportNetMonitor after setup has already run; the repeated checks keep it
     * correct if it is called on its own.
     */
    private void reportAppMonitor(StatAppMonitor monitor,boolean isBackground){

        if(context == null){
            return ;
        }

        synchronized (lock){
            if(!initialized){
                initStat();
            }
        }

        if(!initialized){
            logger.error("has not config MTA appkey for ["+context.getPackageName()+"] or init fail");
            return ;
        }

        if(!isBackground){
            StatService.reportAppMonitorStat(context,monitor);
        }else{

            StatSpecifyReportedInfo info = new StatSpecifyReportedInfo();
            info.setAppKey("YOUR_MTA_BACKGROUND_APP_KEY");
            StatServiceImpl.reportAppMonitorStat(context,monitor,info);

        }
        logger.debug("report app monitor["+monitor.getInterfaceName()+"]");
    }

    public void trackCustomEvent(String eventId,Map<String, String> pros,boolean isBackground){

        if(context == null){
            return ;
        }

        synchronized (lock){
            if(!initialized){
                initStat();
            }
        }

        if(!initialized){
            logger.error("has not config MTA appkey for ["+context.getPackageName()+"] or init fail");
            return ;
        }

        // Checked after initialization, so an empty eventId still triggers setup but sends
        // nothing.
        if(TextUtils.isEmpty(eventId)){
            return ;
        }

        // In foreground mode a null value in pros makes setProperty throw, because Properties
        // rejects null values.
        Properties properties = new Properties();

        if(pros!=null && pros.size()>0){
            for (String key : pros.keySet()) {

                // In background mode each value, not each key, gets the package suffix prefix: for
                // example, value pay under package a.b.shop becomes shop_pay.
                properties.setProperty(key, isBackground ? getAppSuffix() + "_" + pros.get(key) : pros.get(key));

            }
        }

        if(!isBackground){
            StatService.trackCustomKVEvent(context,eventId,properties);
        }else{

            StatSpecifyReportedInfo info = new StatSpecifyReportedInfo();
            info.setAppKey("YOUR_MTA_BACKGROUND_APP_KEY");
            StatServiceImpl.trackCustomKVEvent(context,eventId,properties,info);

        }
        logger.debug("report an customer event["+eventId+"]"+"-["+properties.toString()+"]-isBG["+isBackground+"]");
    }

    /**
     * Runs with the lock held. It returns without setting initialized when the package has no key.
     * It catches both Exception and Error from the SDK, so a failing setup is logged and tried
     * again on the next report instead of propagating.
     */
    private void initStat(){

        String appKey = appKeys.get(context.getPackageName());

        if(TextUtils.isEmpty(appKey)){
            return ;
        }

        try{
            StatConfig.setAppKey(context,appKey);
            // Automatic exception capture and native crash debugging are switched off.
            StatConfig.setAutoExceptionCaught(false);
            // SDK debug output follows the app's own log switch.
            StatConfig.setDebugEnable(LogConfig.isEnabled());
            StatConfig.setNativeCrashDebugEnable(false);
            StatConfig.setInstallChannel(context, KDUtil.getAppChannel(context));
            // Set after every configuration call, so a throw above leaves it false.
            initialized = true;
            logger.debug("has config MTA appkey for [" + context.getPackageName() + "]-[" + appKey + "]-[" + MonitorUtils.getCurrentProcessName(context) + "]");
        }catch (Exception e){
            logger.errorWithThrowable("init start service error",e);
        }catch (Error error){
            logger.errorWithThrowable("init start service error",error);
        }

    }

    // Reduces a URL to its path plus the configured retained query parameters
    private String buildRetainedUrl(String fullUrl) {
        String result ;
        if (TextUtils.isEmpty(fullUrl)) {
            return null;
        }
        // A malformed URL throws here, and the catch returns the full string unchanged.
        try {
            URL url = new URL(fullUrl);
            Map<String, String> params = parseQuery(url.getQuery());
            String paths = url.getPath();
            // Kept parameters follow the set's iteration order, and names that are absent or empty
            // in the query are skipped. For example, /a?x=1&y=&z=3 with the retained set {x, y}
            // gives /a?x=1.
            Set<String> retainParams = AppMonitorConfig.getRetainParams();
            String paramString = "";
            if(retainParams != null && retainParams.size()>0){
                for(String retainParam : retainParams){
                    String retainValue = params.get(retainParam);
                    if(!TextUtils.isEmpty(retainParam)
                            && !TextUtils.isEmpty(retainValue)){
                        paramString += retainParam + "=" + params.get(retainParam)+"&";
                    }
                }
            }

            // Drops the trailing & added after the last kept pair.
            if(!TextUtils.isEmpty(paramString))
                paramString = paramString.substring(0,paramString.length()-1);

            // The ? appears only when a parameter was kept; scheme, host and port are dropped.
            result = paths + (TextUtils.isEmpty(paramString)? "":"?")+paramString;
        } catch (Exception e) {
            result = fullUrl;
        }
        return result;
    }


    /**
     * No URL decoding is done. Every "amp;" is stripped, which turns "&amp;" separators into "&"
     * but also removes that text inside values. Pairs without a value are skipped, "a=b=c" keeps
     * only "b", and a repeated key keeps the last value.
     */
    private static Map<String, String> parseQuery(String query) {
        if(TextUtils.isEmpty(query))
            return new HashMap<>();
        query = query.replaceAll("amp;", "");
        String paramsArray[] = query.split("&");
        Map<String, String> paramsMap = new HashMap<>();
        for (int i = 0; i < paramsArray.length; i++) {
            String paramPair[] = paramsArray[i].split("=");
            if (paramPair.length > 1) {
                paramsMap.put(paramPair[0], paramPair[1]);
            }
        }
        return paramsMap;
    }

    /**
     * Returns the text after the last dot of the package name. A name with no dot is returned
     * whole, because lastIndexOf gives -1. Any exception, such as a null context, yields an empty
     * string.
     */
    private String getAppSuffix(){

        String suffix = "";

        try{
            String packageName = context.getPackageName();
            suffix = packageName.substring(packageName.lastIndexOf(".")+1,packageName.length());
        }catch (Exception e){
            suffix = "";
        }

        return suffix;

    }
}
