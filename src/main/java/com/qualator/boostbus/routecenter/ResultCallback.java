/*
 * Receives either the result or the failure of a module call.
 */
package com.qualator.boostbus.routecenter;

public interface ResultCallback<T> {
    void onResult(T result);
    void onError(FunctionCallException exception);
}
