/*
 * Gives callers a failed request's HTTP error code and its message.
 */
package com.fenvolin.weishop.network.api;

public interface IRequestError {

    int getHttpErrorCode();

    String getErrorMsg();
}
