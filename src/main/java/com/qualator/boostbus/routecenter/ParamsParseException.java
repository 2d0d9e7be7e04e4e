/*
 * Checked exception that carries only a message string.
 */
package com.qualator.boostbus.routecenter;

public class ParamsParseException extends Exception {
    public ParamsParseException(String message) {
        super(message);
    }
}
