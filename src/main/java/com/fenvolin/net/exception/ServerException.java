/*
 * Wraps a cause as a server-side failure, with no message-only constructor.
 */
package com.fenvolin.net.exception;

/**
 * 服务器异常
 *
 */
public class ServerException extends NetException {

    public ServerException(Throwable t) {
        super(t);
    }
}
