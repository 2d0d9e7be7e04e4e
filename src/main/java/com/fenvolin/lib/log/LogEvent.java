/*
 * One log record, filled in by Logger2.createEvent on the calling thread and then handed to
 * appenders directly or through AsyncLogDispatcher.
 */
package com.fenvolin.lib.log;

import java.io.Serializable;

/**
 * 日志事件
 */
public class LogEvent implements Serializable {
    /**
     * 唯一ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 日志产生线程名
     */
    public String threadName;
    /**
     * 日志产生时间
     */
    public long timeStamp;
    /**
     * 日志级别
     */
    public LogLevel level;
    /**
     * 调用日志输出者的类名
     */
    public String className;
    /**
     * 日志标签
     */
    public String tag;
    /**
     * 日志内容
     */
    public String message;
    /**
     * 调用者及异常信息
     */
    public CallerInfo throwableInfo;

    /**
     * 是否有异常堆栈
     */
    public boolean hasThrowableStack() {
        // A throwable with 3 or fewer stack frames counts as having no stack, so a 3-frame trace
        // returns false and a 4-frame one returns true.
        return throwableInfo != null && throwableInfo.throwable != null && throwableInfo.throwable.getStackTrace().length > 3;
    }
}
