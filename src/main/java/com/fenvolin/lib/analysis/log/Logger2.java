/*
 * Each level method checks LogConfig's global switch and then calls the private log. That method
 * picks the caller's stack frame, appends any throwable's stack trace to the message, and wraps
 * both in a LogRecord tagged with this logger's name. output then sends the record to the Android
 * Log call for its level. Instances come from LoggerFactory, one per name, and getLogger(Class)
 * uses the fully qualified class name as the tag. There is no info method, so INFO is reachable
 * only through log(LogLevel, Object).
 */
package com.fenvolin.lib.analysis.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志记录器<br/>
 * 当日志被禁用时，所有的日志记录方法都不输出。
 */
public class Logger2 {
    /**
     * Read once at class load and used whenever a record's tag is empty.
     */
    private static final String TAG = LogConfig.defaultTag();
    private String tag;

    public static Logger2 getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    public static Logger2 getLogger(String name) {
        return LoggerFactory.getLogger(name);
    }

    public Logger2(String tag) {
        this.tag = tag;
    }

    public void error(Object msg) {
        if (isEnabled())
            log(LogLevel.ERROR, msg);
    }

    public void error(Object msg, Throwable t) {
        if (isEnabled())
            log(LogLevel.ERROR, msg, t);
    }

    public void warn(Object msg) {
        if (isEnabled())
            log(LogLevel.WARN, msg);
    }

    public void debug(Object msg) {
        if (isEnabled())
            log(LogLevel.DEBUG, msg);
    }

    public void debug(Object msg, Throwable t) {
        if (isEnabled())
            log(LogLevel.DEBUG, msg, t);
    }

    public void verbose(Object msg) {
        if (isEnabled())
            log(LogLevel.VERBOSE, msg);
    }

    public void log(LogLevel level, Object msg) {
        if (isEnabled())
            log(level, msg, null);
    }

    private boolean isEnabled() {
        return LogConfig.isEnabled();
    }

    /**
     * Index 3 skips this method, log(LogLevel,Object) and the level method. Calling
     * log(LogLevel,Object) directly lands one frame above the caller. With a throwable, frame 1 of
     * its own trace is used when it has one, otherwise the direct caller's frame.
     */
    private void log(LogLevel level, Object msg, Throwable t) {
        // Any exception, such as a stack shallower than the chosen index, is caught and reported
        // through InternalLog instead of reaching the caller.
        try {
            StackTraceElement s = t == null ? new Throwable().getStackTrace()[3]
                    : t.getStackTrace().length > 1 ? t.getStackTrace()[1]
                    : new Throwable().getStackTrace()[2];
            CallerInfo callerInfo = new CallerInfo(s, t);
            // A null message prints as the text "null".
            String text = msg == null ? "null" : msg.toString();
            if (t != null) {
                text = text + '\n' + Log.getStackTraceString(t);
            }
            LogRecord record = createRecord(
                    level,
                    text,
                    callerInfo);
            output(record);
        } catch (Exception e) {
            InternalLog.error("output log error", e);
        }
    }

    private void output(LogRecord logRecord) {
        if (logRecord == null) {
            InternalLog.error("log is null so can't output");
            return;
        }
        // A null or empty tag falls back to TAG.
        String tag = TextUtils.isEmpty(logRecord.tag) ? TAG : logRecord.tag;
        // A level equal to none of the five constants produces no output.
        if (logRecord.level.equals(LogLevel.VERBOSE)) {
            Log.v(tag, logRecord.message);
        } else if (logRecord.level.equals(LogLevel.DEBUG)) {
            Log.d(tag, logRecord.message);
        } else if (logRecord.level.equals(LogLevel.INFO)) {
            Log.i(tag, logRecord.message);
        } else if (logRecord.level.equals(LogLevel.WARN)) {
            Log.w(tag, logRecord.message);
        } else if (logRecord.level.equals(LogLevel.ERROR)) {
            Log.e(tag, logRecord.message);
        }
    }

    private LogRecord createRecord(LogLevel level, String message,
                                   CallerInfo callerInfo) {
        LogRecord record = new LogRecord();
        record.className = callerInfo.callerClass;
        record.level = level;
        record.tag = tag;
        record.message = message;
        // The record is built on the logging thread, so this names the caller's thread.
        record.threadName = Thread.currentThread().getName();
        record.throwableInfo = callerInfo;
        record.timeStamp = System.currentTimeMillis();
        return record;
    }

}
