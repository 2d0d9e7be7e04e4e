package com.fenvolin.lib.monitor;

/**
 * One network request's figures for the monitor.
 */
public class NetMonitorInfo {

    public String url;

    public long requestSize;

    public long responseSize;

    public int statusCode;

    /**
     * 0 for success, 1 for failure.
     */
    public int result;

    public long consumeTime;
}
