/*
 * Wraps a lower-level cause as a network failure; there is no message-only constructor.
 */
package com.fenvolin.net.exception;

/**
 * 网络错误
 *
 */
public class NetworkException extends NetException {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
