/*
 * Checked exception built from either a message or a wrapped cause.
 */
package com.qualator.boostbus.routecenter;

public class FunctionCallException extends Exception {
    public FunctionCallException(String message) {
        super(message);
    }

    public FunctionCallException(Throwable cause) {
        super(cause);
    }
}
