/*
 * Turns each event into text with a plain formatter and passes it to Android Log. The Log call is
 * chosen by comparing the event's level with ERROR, WARN, INFO and DEBUG in that order. It writes
 * on the caller's thread and buffers nothing, so flush has nothing to do.
 */
package com.fenvolin.log.appender;

import android.util.Log;

import com.fenvolin.lib.log.LogEvent;
import com.fenvolin.lib.log.LogLevel;
import com.fenvolin.log.format.LogFormatter;
import com.fenvolin.log.format.PlainLogFormatter;

/**
 * 控制台输出器: writes each event to Android Log at its level, under the event's tag.
 */
public class ConsoleAppender implements LogAppender {

    /**
     * Returned only by getName; the tag written to Log comes from the event.
     */
    private final String name;

    private final LogFormatter formatter = new PlainLogFormatter();

    public ConsoleAppender(String name) {
        this.name = name;
    }

    @Override
    public void append(LogEvent event) {
        String text = formatter.format(event);
        // Compares from the constant's side, so an event with a null level does not throw.
        if (LogLevel.ERROR.equals(event.level)) {
            Log.e(event.tag, text);
        } else if (LogLevel.WARN.equals(event.level)) {
            Log.w(event.tag, text);
        } else if (LogLevel.INFO.equals(event.level)) {
            Log.i(event.tag, text);
        } else if (LogLevel.DEBUG.equals(event.level)) {
            Log.d(event.tag, text);
        } else {
            // Any other level, including null, is written as verbose.
            Log.v(event.tag, text);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isAsync() {
        // Not async, so append runs on the thread that logs.
        return false;
    }

    @Override
    public String getName() {
        return name;
    }
}
