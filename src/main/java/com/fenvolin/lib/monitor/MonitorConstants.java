package com.fenvolin.lib.monitor;

/**
 * 监控常量
 */
public class MonitorConstants {

    /**
     * Error kinds; the name is the custom event id they are reported under.
     */
    public enum ErrorType {
        ERROR_APP, ERROR_HTTP, ERROR_IMAGE, ERROR_PROXY
    }
}
