/*
 * Caches one Logger2 per name in a concurrent map. getLoggerForName creates a logger the first
 * time a name is asked for and returns the same object afterwards, using CrashLogger for
 * "crashlog". flushAll flushes every cached logger, and AsyncLogDispatcher calls it before
 * shutting its thread down.
 */
package com.fenvolin.lib.log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志输出者生产工厂类，生产好的日志输出者存放在Hash表中
 */
public class LoggerFactory {
    /**
     * 日志输出者表
     */
    private static Map<String, Logger2> loggers = null;

    static {
        loggers = new ConcurrentHashMap<String, Logger2>();
    }

    /**
     * 根据类型，获取日志输出者
     */
    public static Logger2 getLoggerForClass(Class<?> clazz) {
        return getLoggerForName(clazz.getName());
    }

    /**
     * 根据对象名称，获取日志输出者
     */
    public static synchronized Logger2 getLoggerForName(String name) {
        // Synchronized so that two threads asking for a new name at once get one shared instance.
        if (loggers.containsKey(name)) {
            return loggers.get(name);
        }
        Logger2 logger = new Logger2(name);
        // The name "crashlog" gets a CrashLogger in place of the plain logger built above.
        if ("crashlog".equals(name)) {
            logger = new CrashLogger("crashlog");
        }
        loggers.put(name, logger);
        return logger;
    }

    /**
     * 获取默认日志输出者
     */
    public static Logger2 getDefaultLogger() {
        // Keyed by the app name, for example "fenvolin" when LogConfig has no context.
        return getLoggerForName(LogConfig.getAppName());
    }

    /**
     * 所有日志输出者调用flush函数
     */
    public static void flushAll() {
        List<Logger2> allLoggers = getAllLoggers();
        if (null == allLoggers || allLoggers.size() == 0) {
            return;
        }
        for (int i = 0; i < allLoggers.size(); i++) {
            allLoggers.get(i).flush();
        }
    }

    /**
     * 获取所有日志输出者
     */
    public static List<Logger2> getAllLoggers() {
        // Copies the values so callers iterate a snapshot while loggers may still be added.
        List<Logger2> allLoggers = new ArrayList<Logger2>();
        Iterator<Logger2> iterator = loggers.values().iterator();
        while (iterator.hasNext()) {
            allLoggers.add(iterator.next());
        }
        return allLoggers;
    }
}
