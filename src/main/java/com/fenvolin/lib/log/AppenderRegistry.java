/*
 * Holds appenders by tag in a concurrent map and hands them to loggers: getAppenders gives a fresh
 * list of all of them, and getAppender gives one by tag.
 */
package com.fenvolin.lib.log;

import com.fenvolin.log.appender.ConsoleAppender;
import com.fenvolin.log.appender.LogAppender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志追加器注册类
 */
public final class AppenderRegistry {
    /**
     * 日志输出器MAP
     */
    private static Map<String, LogAppender> appenders = new ConcurrentHashMap<String, LogAppender>();

    /**
     * 获取所有输出器
     */
    public static List<LogAppender> getAppenders() {
        List<LogAppender> list = new ArrayList<LogAppender>();
        for (LogAppender appender : appenders.values()) {
            list.add(appender);
        }
        // With nothing registered, a new console appender named "append_console" is returned on
        // each call, so Logger2 still has somewhere to write.
        if (list == null || list.size() == 0) {
            list.add(new ConsoleAppender("append_console"));
        }
        return list;
    }

    /**
     * 获取一个输出器
     */
    public static LogAppender getAppender(String tag) {
        // Returns null for an unknown tag, and AsyncLogDispatcher then drops the event.
        return appenders.get(tag);
    }

}
