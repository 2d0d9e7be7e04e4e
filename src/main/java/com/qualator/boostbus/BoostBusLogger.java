package com.qualator.boostbus;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.monitor.AppMonitorAgaent;

public class BoostBusLogger {

    public static final String TAG = "BoostBus";

    private Logger2 logger;
    private StringBuilder logBuilder = new StringBuilder(1024 * 4);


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
            logBuilder.setLength(0);
            logBuilder.append("Tag--").append(tag).append(",");
            logBuilder.append("Message--").append(log);
            logger.debug(logBuilder.toString());
        }
    }

    public void error(String tag, String msg) {
        logBuilder.setLength(0);
        logBuilder.append("Tag--").append(tag).append(",");
        logBuilder.append("Message--").append(msg);
        if (isPrintLog) {
            logger.error(logBuilder.toString());
        } else {
            if (Utils.testNetworkConnection(GlobalParams.getInstance().getContext())) {
                AppMonitorAgaent.reportError(logBuilder.toString());
            }
        }

    }

    public void error(String tag, Throwable exception) {
        logBuilder.setLength(0);
        logBuilder.append("Tag--").append(tag).append(",");
        logBuilder.append("Message--").append(exception);
        if (isPrintLog) {
            logger.error(logBuilder.toString());
        } else {
            if (Utils.testNetworkConnection(GlobalParams.getInstance().getContext())) {
                AppMonitorAgaent.reportError(logBuilder.toString());
            }
        }
    }

    private static final class HybridLogHolder {
        public static final BoostBusLogger instance = new BoostBusLogger();
    }
}
