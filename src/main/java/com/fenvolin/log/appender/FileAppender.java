/*
 * Opens, appends to and closes the log file for every event, so nothing is buffered between calls
 * and flush has nothing to do. Failures are reported to InternalLog and are not thrown to the
 * caller.
 */
package com.fenvolin.log.appender;

import android.os.Environment;

import com.fenvolin.lib.log.InternalLog;
import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.LogEvent;
import com.fenvolin.log.format.LogFormatter;
import com.fenvolin.log.format.PlainLogFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件输出器: appends each event to the file "<name>.log" in the app's log folder on the
 * external storage.
 */
public class FileAppender implements LogAppender {

    private final String name;

    private final LogFormatter formatter = new PlainLogFormatter();

    public FileAppender(String name) {
        this.name = name;
    }

    /**
     * synchronized so that events written at the same time through this appender do not interleave
     * in the file.
     */
    @Override
    public synchronized void append(LogEvent event) {
        // The folder is worked out again on every call, so a change to LogConfig's app name takes
        // effect on the next event.
        File dir = new File(Environment.getExternalStorageDirectory(), LogConfig.getAppName() + File.separator + "log");
        Writer writer = null;
        try {
            // The result of mkdirs is ignored; if the folder cannot be made, opening the file
            // throws and the IOException is logged below.
            dir.mkdirs();
            // true opens the file in append mode; the text is written as UTF-8.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name + ".log"), true), "UTF-8");
            // No line separator is added here, so line breaks come only from the formatter's
            // output.
            writer.write(formatter.format(event));
        } catch (IOException e) {
            InternalLog.errorWithThrowable("write log file error", e);
        } finally {
            if (writer != null) {
                try {
                    // Closing also flushes the writer; an error on close is ignored.
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String getName() {
        return name;
    }
}
