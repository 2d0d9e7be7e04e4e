/*
 * A named logger that turns calls into LogEvents and hands them to appenders. Each level method
 * checks LogConfig.isEnabled and goes through logInternal, which picks the caller's stack frame,
 * wraps it in CallerInfo, builds the event and dispatches it. dispatch queues async appenders on
 * AsyncLogDispatcher by appender name and calls the rest directly. The appender list comes from
 * AppenderRegistry unless a subclass such as CrashLogger overrides getAppenders. Instances are
 * normally shared through LoggerFactory's cache.
 */
package com.fenvolin.lib.log;

import com.fenvolin.log.appender.LogAppender;

import java.util.List;

public class Logger2 {
    private String tag;

    public Logger2(String tag) {
        this.tag = tag;
    }

    /**
     * 根据类型获取日志打印
     */
    public static Logger2 getLoggerForClass(Class<?> clazz) {
        // Uses the fully qualified class name as the cache key.
        return Logger2.getLoggerForName(clazz.getName());
    }

    /**
     * 根据名称获取日志输出者
     */
    public static Logger2 getLoggerForName(String name) {
        return LoggerFactory.getLoggerForName(name);
    }

    /**
     * 打印INFO日志
     */
    public void info(Object what) {
        if (isEnabled())
            this.log(LogLevel.INFO, what);
    }

    /**
     * 打印DEBUG日志
     */
    public void debug(Object what) {
        if (isEnabled())
            this.log(LogLevel.DEBUG, what);
    }

    /**
     * 打印DEBUG日志
     */
    public void debugWithThrowable(Object what, Throwable throwable) {
        if (isEnabled())
            logInternal(LogLevel.DEBUG, what, throwable);
    }

    /**
     * 打印WARN日志
     */
    public void warn(Object what) {
        if (isEnabled())
            this.log(LogLevel.WARN, what);
    }

    /**
     * 打印ERROR日志
     */

    public void error(Object what) {
        if (isEnabled())
            this.log(LogLevel.ERROR, what);
    }

    /**
     * 打印ERROR日志
     */
    public void errorWithThrowable(Object what, Throwable throwable) {
        if (isEnabled())
            logInternal(LogLevel.ERROR, what, throwable);
    }

    /**
     * 打印VERBOSE日志
     */
    public void verbose(Object what) {
        if (isEnabled())
            this.log(LogLevel.VERBOSE, what);
    }

    /**
     * 打印日志
     */
    public void log(LogLevel level, Object what) {
        if (isEnabled())
            logInternal(level, what, null);
    }

    /**
     * 刷新所有输出器
     */
    public void flush() {
        // Flushes whatever getAppenders returns at this moment, so a subclass flushes its own
        // list.
        List<LogAppender> appenders = getAppenders();
        if (null == appenders || appenders.size() == 0) {
            return;
        }
        for (int i = 0; i < appenders.size(); i++) {
            appenders.get(i).flush();
        }
    }

    /**
     * 是否启用日志
     */
    private boolean isEnabled() {
        return LogConfig.isEnabled();
    }

    /**
     * 内部处理
     */
    private void logInternal(LogLevel level, Object what, Throwable throwable) {
        try {
            /**
             * 通过生成一个匿名的Throwable对象，获取到当前调用函数的堆栈对象
             */
            final StackTraceElement[] thrown = (null == throwable) ? null : throwable.getStackTrace();
            // With a throwable, the second frame of its own trace is taken as the caller. With no
            // throwable, or a trace of one frame or less, the current stack is searched instead.
            final StackTraceElement caller = (null != thrown && thrown.length > 1) ? thrown[1]
                    : findCaller(new Throwable().getStackTrace());
            CallerInfo throwableInfo = new CallerInfo(caller, throwable);
            // A null message is logged as the text "null".
            dispatch(this.createEvent(level, (what == null) ? "null"
                    : what.toString(), throwableInfo));
        } catch (Exception e) {
            // Any failure while building or dispatching is written through InternalLog and not
            // thrown to the caller.
            InternalLog.errorWithThrowable("output log error", e);
        }
    }

    /**
     * 返回堆栈中第一个不属于Logger2的调用帧
     */
    private static StackTraceElement findCaller(StackTraceElement[] trace) {
        // Frame 0 is skipped, and the first frame from a class other than Logger2 is taken as the
        // caller. For info called from MyActivity.onCreate, the frames of logInternal, log and
        // info are passed over.
        for (int i = 1; i < trace.length; i++) {
            if (!Logger2.class.getName().equals(trace[i].getClassName())) {
                return trace[i];
            }
        }
        // If every frame is from Logger2, the outermost one is used. An empty trace throws here
        // and is caught in logInternal.
        return trace[trace.length - 1];
    }

    /**
     * 日志分发
     */
    private void dispatch(LogEvent event) {
        List<LogAppender> appenders = getAppenders();
        if (null == appenders || appenders.size() == 0) {
            InternalLog.error("can't find any appender please check");
            return;
        }
        for (int i = 0; i < appenders.size(); i++) {
            LogAppender appender = appenders.get(i);
            // Async appenders are looked up again by name on the dispatcher thread, so one that is
            // not registered under its name in AppenderRegistry never gets the event.
            if (appender.isAsync()) {
                AsyncLogDispatcher.getInstance().enqueue(appender.getName(), event);
            } else {
                appender.append(event);
            }

        }
    }

    /**
     * 获取配置的日志输出器
     */
    protected List<LogAppender> getAppenders() {
        return AppenderRegistry.getAppenders();
    }

    /**
     * 创建一个日志事件对象
     */
    private LogEvent createEvent(LogLevel level, String message,
                                 CallerInfo throwableInfo) {
        LogEvent event = new LogEvent();
        event.className = throwableInfo.callerClass;
        event.level = level;
        event.tag = this.tag;
        event.message = message;
        // The thread name is read here, before any async hand-off, so it names the thread that
        // logged.
        event.threadName = Thread.currentThread().getName();
        event.throwableInfo = throwableInfo;
        event.timeStamp = System.currentTimeMillis();
        return event;
    }

}
