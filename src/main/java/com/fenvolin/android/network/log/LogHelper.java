/*
 * Builds per-endpoint logger names from request urls, so log lines are grouped by the last path
 * segment, with the plain FluentHttp name as a fallback.
 */
package com.fenvolin.android.network.log;

import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

/**
 *
 * log辅助类
 */
public class LogHelper {

    /**
     * extract TAG from url
     */
    public static String buildLoggerName(String url){
        String loggerName;
        if(TextUtils.isEmpty(url)){
            loggerName = "FluentHttp";
        } else {
            String[] temps = url.split("/");
            loggerName = "FluentHttp" + "=>" + temps[temps.length - 1];
        }
        return loggerName;
    }

    /**
     * get logger named after the last path segment of the url
     */
    public static Logger2 getLogger(String url) {
        return LoggerFactory.getLoggerForName(buildLoggerName(url));
    }

    public static Logger2 getDefaultLogger(){
        return LoggerFactory.getLoggerForName("FluentHttp");
    }
}
