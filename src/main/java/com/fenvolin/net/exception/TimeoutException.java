/*
 * Timeout failure, built either from a cause or from a message.
 */
package com.fenvolin.net.exception;

/**
 * 超时错误
 *
 */
public class TimeoutException extends NetException {

    public TimeoutException(Throwable t) {
        super(t);
    }
    public TimeoutException(String msg) {
        super(msg);
    }
}
