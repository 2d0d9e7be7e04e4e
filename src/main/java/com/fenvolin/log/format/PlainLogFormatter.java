/*
 * Renders a LogEvent as a single text block. It writes the level name, " - " and the message, then
 * a crash time when the event carries a throwable stack. It follows that with a newline and, when
 * the event holds a throwable, its printed stack trace.
 */
package com.fenvolin.log.format;

import android.annotation.SuppressLint;

import com.fenvolin.lib.log.CallerInfo;
import com.fenvolin.lib.log.LogEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlainLogFormatter implements LogFormatter {

    @SuppressLint("SimpleDateFormat")
    @Override
    public String format(LogEvent event) {

        StringBuffer sb = new StringBuffer();
        sb.append(event.level.getName()).append(" - ").append(event.message);

        if (event.hasThrowableStack()) {
            // Formats event.timeStamp in the default time zone, with a new formatter created on
            // each call.
            sb.append(" crashed time：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(event.timeStamp)));
        }

        return appendStackTrace(sb.append("\n").toString(), event.throwableInfo);
    }

    protected String appendStackTrace(String value, CallerInfo throwableInfo) {
        // Without a throwable the text is returned as it is; for example, level INFO with message
        // started gives "INFO - started" followed by a newline.
        if (throwableInfo != null && throwableInfo.throwable != null) {
            final StringWriter sw = new StringWriter();
            // The formatted text is written first, so the stack trace follows it in the same
            // buffer.
            sw.append(value);
            PrintWriter printWriter = null;
            try {
                printWriter = new PrintWriter(sw);
                throwableInfo.throwable.printStackTrace(printWriter);
                printWriter.flush();
            } finally {
                printWriter.close();
            }
            return sw.toString();
        }
        return value;
    }

}
