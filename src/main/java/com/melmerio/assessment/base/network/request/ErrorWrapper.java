/*
 * Presents the library's ResponseError through the app's ErrorInfo interface by passing code and
 * message through, so callbacks never see the library type.
 */
package com.melmerio.assessment.base.network.request;

import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.fenvolin.net.handler.ResponseError;

/**
 * 对ResponseError 的错误封装
 */
public class ErrorWrapper implements ErrorInfo {
    public ResponseError error;

    public ErrorWrapper(ResponseError error) {
        this.error = error;
    }

    @Override
    public int getCode() {
        return error.getErrorCode();
    }

    @Override
    public String getMessage() {
        return error.getErrorMessage();
    }

    @Override
    public String toString() {
        // Only toString tolerates a missing error. It prints "UNKNOWN" in that case.
        return null == error ? "UNKNOWN" : error.toString();
    }

}
