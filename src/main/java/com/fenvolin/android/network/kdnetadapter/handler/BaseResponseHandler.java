/*
 * Adds an error hook to the byte handler: each error passed to onError is first reported to
 * monitoring by the parent and then handed to handleException, which subclasses may override.
 */
package com.fenvolin.android.network.kdnetadapter.handler;

import java.util.Map;

public class BaseResponseHandler extends ByteArrayHandler {

    @Override
    void onResponse(String url, String responseBody, Map<String, String> headers, int httpStatusCode) {
        super.onResponse(url, responseBody, headers, httpStatusCode);
    }

    @Override
    public final void onError(String url, int httpStatusCode, Exception error) {
        super.onError(url,httpStatusCode, error);
        this.handleException(httpStatusCode, error);
    }

    public void handleException(int httpStatusCode, Exception error) {}

}
