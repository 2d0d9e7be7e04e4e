package com.fenvolin.log.appender;

import com.fenvolin.lib.log.LogEvent;

/**
 * 日志输出器: writes log events to one destination.
 */
public interface LogAppender {

    public void append(LogEvent event);

    public void flush();

    /**
     * Async appenders are written from AsyncLogDispatcher's thread, looked up by their name.
     */
    public boolean isAsync();

    public String getName();

}
