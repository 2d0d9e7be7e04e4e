/*
 * Signals a bad response using a message only, with no cause.
 */
package com.fenvolin.net.exception;

public class ResponseException extends NetException {
    public ResponseException(String message) {
        super(message);
    }
}
