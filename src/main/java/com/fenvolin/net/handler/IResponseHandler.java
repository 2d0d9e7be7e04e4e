/*
 * Declares the callbacks for one request, split by thread. parseResponse runs on the worker thread
 * and turns the body stream into a T. HttpRequestTask posts the lifecycle hooks onStart, onRetry,
 * onSuccess or onFailure, onFinish and onCancel to the UI thread. publishProgress lets parsing
 * code report progress from the worker thread.
 */
package com.fenvolin.net.handler;

import com.fenvolin.net.KDUtil;
import com.fenvolin.net.RequestEntity;
import com.fenvolin.net.exception.NetException;
import com.fenvolin.net.request.IRequest;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * 请求结果的处理，回调由 HttpRequestTask 投递到UI线程
 */
public abstract class IResponseHandler<T> {

    public abstract void onStart();

    public abstract void onProgress(int percent);

    public abstract void onSuccess(IRequest request, int statusCode, Header[] headers, T response);

    public abstract void onFailure(IRequest request, int statusCode, Header[] headers, T errorResponse, Throwable t);

    public abstract void onFinish();

    public abstract void onCancel();

    public abstract void onRetry(NetException e);

    /**
     * 在工作线程中读取并解析响应流，entity 可为 null
     */
    public abstract T parseResponse(IRequest request, Header[] headers, InputStream is,
                                    int contentLength, RequestEntity entity) throws Exception;

    /**
     * 通知进度，onProgress 在UI线程中执行
     */
    public void publishProgress(final int percent) {
        // Posted rather than called, so onProgress always runs on the UI thread, later than the
        // call; percent is passed unchecked.
        KDUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                onProgress(percent);
            }
        });
    }
}
