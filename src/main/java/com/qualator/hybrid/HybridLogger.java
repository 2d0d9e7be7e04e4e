/*
 * A singleton logger that joins a tag and a message into one line and forwards it to the Logger2
 * named "hybrid_lib", at debug or error level. Both logging methods are synchronized because they
 * share one reused StringBuilder.
 */
package com.qualator.hybrid;

import com.fenvolin.lib.log.Logger2;

/**
 * Log统计类
 */
public class HybridLogger {

    private Logger2 logger;
    private boolean enabled;
    private StringBuilder buffer;

    private HybridLogger() {
        buffer = new StringBuilder(4096);
        enabled = true;
        logger = Logger2.getLoggerForName("hybrid_lib");
    }

    public synchronized void logInfo(String tag, String message) {
        if (enabled) {
            // The shared buffer is cleared first so the previous message does not carry over into
            // this one. The method's lock protects this reuse.
            buffer.setLength(0);
            buffer.append("Tag--").append(tag).append(",Message--").append(message);
            logger.debug(buffer.toString());
        }
    }

    public synchronized void logError(String tag, String message) {
        if (enabled) {
            buffer.setLength(0);
            buffer.append("Tag--").append(tag).append(",Message--").append(message);
            logger.error(buffer.toString());
        }
    }

    public static HybridLogger getInstance() {
        return HybridLoggerHolder.instance;
    }

    /**
     * This holder class creates the single instance on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static final class HybridLoggerHolder {
        public static final HybridLogger instance = new HybridLogger();
    }
}
