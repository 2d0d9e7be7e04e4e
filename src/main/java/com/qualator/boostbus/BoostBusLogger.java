/*
 * Formats tagged messages into one line and sends them to a named logger or, for errors when
 * printing is off, to the monitoring agent. Debug lines are dropped unless setPrintLog(true) was
 * called. Errors always build text but go to the log only in print mode; otherwise they are
 * reported only when Utils finds a network connection for the context in GlobalParams.
 */
package com.qualator.boostbus;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.monitor.AppMonitorAgaent;

public class BoostBusLogger {

    public static final String TAG = "BoostBus";

    private Logger2 logger;
    /**
     * One buffer reused by all calls; every use is inside synchronized on it so concurrent
     * messages do not mix.
     */
    private StringBuilder logBuilder = new StringBuilder(1024 * 4);


    /**
     * False by default, so debug output is discarded and errors take the reporting path.
     */
    private boolean isPrintLog = false;

    public static BoostBusLogger getInstance() {
        return HybridLogHolder.instance;
    }

    private BoostBusLogger() {
        logger = Logger2.getLoggerForName("boost_bus");
    }

    public void setPrintLog(boolean printLog) {
        isPrintLog = printLog;
    }

    public void debug(String tag, String log) {
        if (isPrintLog) {
            synchronized (logBuilder) {
                logBuilder.setLength(0);
                logBuilder.append("Tag--").append(tag).append(",");
                logBuilder.append("Message--").append(log);
                logger.debug(logBuilder.toString());
            }
        }
    }

    public void error(String tag, String msg) {
        String text;
        // The text is copied out before the lock is released, so the log or report call runs
        // without holding the buffer.
        synchronized (logBuilder) {
            logBuilder.setLength(0);
            logBuilder.append("Tag--").append(tag).append(",");
            logBuilder.append("Message--").append(msg);
            text = logBuilder.toString();
        }
        if (isPrintLog) {
            logger.error(text);
        } else {
            if (Utils.testNetworkConnection(GlobalParams.getInstance().getContext())) {
                AppMonitorAgaent.reportError(text);
            }
        }

    }

    public void error(String tag, Throwable exception) {
        // String.valueOf turns a null Throwable into the text null instead of throwing.
        error(tag, String.valueOf(exception));
    }

    private static final class HybridLogHolder {
        public static final BoostBusLogger instance = new BoostBusLogger();
    }
}
