/*
 * Defines the contract for asynchronous requests. BaseRequest.enqueue calls onStart, then
 * parseResponse to turn the ResponseData into the typed result, then onSuccess or onError, each
 * followed by onFinish. onProgress does nothing unless overridden and fires only for bodies
 * wrapped for progress.
 */
package com.fenvolin.android.network.callback;

import com.fenvolin.android.network.response.ResponseData;
import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.android.network.request.BaseRequest;
import com.fenvolin.lib.log.Logger2;

public abstract class Callback2<T> {

    /**
     * Used when enqueue gets a null callback; every method ignores its input and parseResponse
     * yields null.
     */
    public static Callback2 EMPTY_CALLBACK = new Callback2() {
        @Override
        public void onSuccess(Object o) {

        }

        @Override
        public void onError(String requestUrl, int statusCode, Exception e) {

        }

        @Override
        public Object parseResponse(ResponseData responseData) throws Exception {
            return null;
        }
    };

    public Callback2() {
    }

    public abstract T parseResponse(ResponseData response) throws Exception;

    public abstract void onSuccess(T t);

    public abstract void onError(String requestUrl, int statusCode, Exception e);

    public void onProgress(long writedBytes, long contentLength, float progress, long currentSpeed){
    }

    public void onStart(BaseRequest baseRequest) {
        // A request with no tag gets itself as its tag.
        if (baseRequest.getTag() == null) {
            baseRequest.setTag(baseRequest);
        }
        Logger2 logger = LogHelper.getLogger(baseRequest.getUrl());
        logger.debug("onStart");
    }

    public void onFinish(String requestUrl) {
        Logger2 logger = LogHelper.getLogger(requestUrl);
        logger.debug("onFinish");
    }

}
