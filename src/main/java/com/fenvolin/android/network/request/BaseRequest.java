/*
 * Builds and sends one HTTP request; subclasses supply the body (buildBody) and the okhttp Request
 * (buildCall), and this class handles the rest. prepareCall builds the body, lets wrapBody add
 * progress reporting, builds the Request, and picks either the shared client or a per-request copy
 * with its own timeouts and interceptors. execute sends on the calling thread and returns the
 * ResponseData. enqueue sends asynchronously, retries socket timeouts up to maxRetries, follows
 * 301 and 302 redirects up to five times and reports through a Callback2. The retry and redirect
 * counters, the last Request and Call, and the static logger are state shared across these steps.
 */
package com.fenvolin.android.network.request;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenvolin.android.network.NetworkClient;
import com.fenvolin.android.network.callback.Callback2;
import com.fenvolin.android.network.callback.FileCallback;
import com.fenvolin.android.network.response.ResponseData;
import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.android.network.progress.ProgressListener;
import com.fenvolin.android.network.progress.ProgressRequestBody;
import com.fenvolin.lib.log.Logger2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * T is the concrete subclass, so the fluent setters, which return this cast to T, keep the
 * caller's type.
 */
public abstract class BaseRequest<T extends BaseRequest> {

    protected String url;
    protected Object tag;
    /**
     * Read only through getMaxRetries; left at 0, a timed-out attempt is not retried.
     */
    protected int maxRetries;
    protected String method;

    protected Map<String, String> headers = new HashMap<>();
    protected Map<String, String> params = new HashMap<>();
    /**
     * Held as Object but cast to okhttp Interceptor in prepareCall.
     */
    protected List<Object> interceptors = new ArrayList<>();

    /**
     * Timeouts in milliseconds; 0 or less means unset, and the shared client is used only while
     * all three are unset and there are no interceptors.
     */
    protected long connectTimeout;
    protected long readTimeout;
    protected long writeTimeout;

    /**
     * Reused by every prepareCall, so each buildCall overwrites url, tag and headers on the same
     * builder.
     */
    protected Request.Builder requestBuilder = new Request.Builder();

    /**
     * Static and reassigned by prepareCall to the logger for the latest URL, so every request
     * shares it.
     */
    private static Logger2 logger = LogHelper.getDefaultLogger();

    /**
     * retryCount is reset by each enqueue; redirectCount is never reset in this class, so the
     * limit of five redirects counts over the life of this object.
     */
    private int retryCount;
    private int redirectCount;

    private Request request;
    private okhttp3.Call call;

    public BaseRequest() {
        setHeaders(headers);
        setParams(params);
    }

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    public T setTag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * Replaces the map itself; later addHeader calls write into the map passed here.
     */
    public T setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T setParams(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return (T) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public abstract RequestBody buildBody();

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Returns the body unchanged; FileRequest and MultipartRequest override it to add progress
     * reporting.
     */
    protected RequestBody wrapBody(RequestBody requestBody, Callback2 callback) {
        return requestBody;
    }

    public abstract Request buildCall(RequestBody wrappedRequestBody);

    /**
     * Synchronous and callback-free: no progress wrapping, none of enqueue's retry or redirect
     * logic, and the body is read fully into bytes. Any status code yields a ResponseData; only a
     * failure of the call itself throws.
     */
    public ResponseData execute() throws Exception {
        call = prepareCall(null);
        logger.info("url ===> " + getUrl());
        Headers headers = call.request().headers();
        if (headers.names().size() == 0) {
            logger.debug("Request Headers's size is zero!");
        }
        for (String headerName : headers.names()) {
            logger.debug("Request Header ===> " + headerName + " : "
                    + headers.get(headerName));
        }
        logger.debug("Request tag ===> " + tag);

        Response httpResponse = call.execute();

        logger.debug("response httpStatusCode ===> " + httpResponse.code());
        logger.debug("response message ===> " + httpResponse.message());
        logger.debug("response sentRequestAtMillis ===> " + httpResponse.sentRequestAtMillis());
        logger.debug("response receivedResponseAtMillis ===> " + httpResponse.receivedResponseAtMillis());
        logger.debug("response protocol ===> " + httpResponse.protocol().toString());

        ResponseBody responseBody = httpResponse.body();
        logger.debug("responseBody contentLength ===> " + responseBody.contentLength());
        logger.debug("responseBody contentType ===> " + responseBody.contentType());
        ResponseData responseData = parseResponse(httpResponse, null);
        return responseData;
    }

    public void enqueue(final Callback2 responseCallback) {
        // The null case is replaced here so nothing below has to check the callback for null.
        final Callback2 callback = (responseCallback == null ? Callback2.EMPTY_CALLBACK : responseCallback);
        call = prepareCall(callback);
        callback.onStart(this);
        // Reset per enqueue, so each redirect followed below also starts with a fresh retry
        // budget.
        retryCount = 0;
        logger.info("url ===> " + getUrl());
        final Headers headers = this.call.request().headers();
        if (headers.names().size() == 0) {
            logger.debug("Request Headers's size is zero!");
        }
        for (String headerName : headers.names()) {
            logger.debug("Request Header ===> " + headerName + " : "
                    + headers.get(headerName));
        }
        logger.debug("Request tag ===> " + tag);
        this.call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A retried attempt returns before deliverError below, so onError and onFinish fire
                // only when no retry is started.
                if (e instanceof SocketTimeoutException) {
                    // Only SocketTimeoutException is retried. An okhttp Call runs once, so
                    // prepareCall builds a new one and this same listener is enqueued on it.
                    // Example: maxRetries 2 allows at most three attempts before onError.
                    if (retryCount < getMaxRetries()) {
                        retryCount += 1;
                        logger.info("第 " + retryCount + " 次重试");
                        okhttp3.Call prepareCall = prepareCall(callback);
                        prepareCall.enqueue(this);
                        return;
                    }
                }
                // -1 marks that no HTTP status was received.
                deliverError(call.request().url().toString(), -1, e, callback);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    // A canceled call is reported as an error carrying the received status code.
                    if (call.isCanceled()) {
                        deliverError(call.request().url().toString(), response.code(), new IOException("FluentCall is canceled!"), callback);
                        return;
                    }
                    Object result = null;
                    // Snapshot used to tell whether handleRedirect started a new enqueue. Example:
                    // on the sixth redirect the count goes from 5 to 6 and nothing is enqueued, so
                    // the check below fails and the 3xx response itself is parsed and delivered.
                    int redirectsBefore = redirectCount;
                    handleRedirect(response, callback);
                    if (redirectCount != redirectsBefore && redirectCount <= 5) {
                        return;
                    }
                    // Exceptions from either parse step or from onSuccess land in the catch, so
                    // onError can follow a failed onSuccess.
                    result = callback.parseResponse(parseResponse(response, callback));
                    deliverSuccess(url, result, callback);
                } catch (Exception e) {
                    logger.error(e);
                    deliverError(call.request().url().toString(), response.code(), e, callback);
                } finally {
                    // Runs after the callback methods return, so a FileCallback must read the body
                    // stream in parseResponse or onSuccess.
                    if (response.body() != null) {
                        // 关闭响应体，释放连接
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Acts only on 301 or 302 with a non-empty Location. The URL becomes that value and any
     * Set-Cookie value is sent back as a Cookie header. The request is enqueued again with the
     * same callback while the count stays at five or below.
     */
    private void handleRedirect(Response response, Callback2 responseCallback) {
        Headers headers = response.headers();
        int httpStatusCode = response.code();
        if ((301 == httpStatusCode || 302 == httpStatusCode) && headers.names().contains("Location")) {
            String redirectUrl = headers.get("Location");
            if (!TextUtils.isEmpty(redirectUrl)) {
                setUrl(redirectUrl);
                if (headers.names().contains("Set-Cookie")) {
                    addHeader("Cookie", headers.get("Set-Cookie"));
                }
                if (++redirectCount <= 5) {
                    enqueue(responseCallback);
                }
            }
        }
    }

    private <R> void deliverSuccess(String url, R result, Callback2<R> callback) {
        callback.onSuccess(result);
        callback.onFinish(url);
    }

    /**
     * onFinish follows onError; for enqueue both run on okhttp's callback thread.
     */
    private void deliverError(String requestUrl, int statusCode, Exception e, Callback2 callback) {
        callback.onError(requestUrl, statusCode, e);
        callback.onFinish(requestUrl);
    }

    /**
     * Each call rebuilds the body and Request from the current fields, so retries and redirects
     * use the current url and headers. The logging below shows the unwrapped body.
     */
    private okhttp3.Call prepareCall(Callback2 callback) {
        final RequestBody requestBody = buildBody();
        request = buildCall(wrapBody(requestBody, callback));
        logger = LogHelper.getLogger(getUrl());
        if (requestBody != null) {
            logger.debug("contentType ===> " + requestBody.contentType().toString());
            try {
                logger.debug("contentLength ===> " + requestBody.contentLength());
            } catch (IOException e) {
                logger.error("contentLength ===> " + e);
            }
            if (requestBody instanceof FormBody) {
                for (int i = 0; i < ((FormBody) requestBody).size(); i++) {
                    logger.info("Param ===> " + ((FormBody) requestBody).name(i)
                            + " : " + ((FormBody) requestBody).value(i));
                }
                logger.debug("fileWrappers is empty");
            }

            if (requestBody instanceof MultipartBody) {
                logger.info("ByteString ===> " + ((MultipartBody) requestBody).boundary());
            }
        }

        // Any timeout or interceptor gives a client derived from the shared one through
        // newBuilder. The defaults are written back into the fields, so later prepareCall calls
        // also take this branch. Example: readTimeout 30000 alone gives read 30000, write and
        // connect 10000.
        if (readTimeout > 0 || writeTimeout > 0 || connectTimeout > 0 || interceptors.size() > 0) {
            // 未设置的超时默认 10 秒
            readTimeout = readTimeout > 0 ? readTimeout : 10000L;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10000L;
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10000L;

            OkHttpClient.Builder builder = NetworkClient.getInstance()
                    .getClient()
                    .newBuilder();
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS).writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            if (interceptors.size() > 0) {
                for (Object interceptor : interceptors) {
                    // Each interceptor must be an Interceptor. Anything else throws ClassCastException here.
                    builder.addInterceptor((Interceptor) interceptor);
                }
            }

            logger.debug("readTimeout ===> " + readTimeout);
            logger.debug("writeTimeout ===> " + writeTimeout);
            logger.debug("connectTimeout ===> " + connectTimeout);

            OkHttpClient tempClient = builder.build();
            call = tempClient.newCall(request);
        } else {
            // Otherwise the shared client is used unchanged.
            call = NetworkClient.getInstance().getClient().newCall(request);
        }
        return call;
    }

    /**
     * Copies status, message, timing, protocol, content type and headers of the response into a
     * new ResponseData.
     */
    @NonNull
    private ResponseData parseResponse(Response httpResponse, Callback2 callback) throws IOException {
        ResponseData responseData = new ResponseData();
        responseData.setUrl(httpResponse.request().url().toString());
        responseData.setStatusCode(httpResponse.code());
        responseData.setMessage(httpResponse.message());
        // A FileCallback gets the unread stream; every other caller, execute included, gets the
        // full body as bytes and as a String decoded with the platform default charset.
        if (callback != null && callback instanceof FileCallback) {
            responseData.setBodyStream(httpResponse.body().byteStream());
        } else {
            byte[] bodyBytes = httpResponse.body().bytes();
            responseData.setBodyBytes(bodyBytes);
            responseData.setBody(new String(bodyBytes));
        }
        responseData.setAttempts(httpResponse.code());
        responseData.setSuccessful(httpResponse.isSuccessful());

        if (null != httpResponse.request().body()) {
            responseData.setDuration(httpResponse.request().body().contentLength());
        } else {
            responseData.setDuration(-1L);
        }
        responseData.setContentLength(httpResponse.body().contentLength());
        responseData.setSentRequestAtMillis(httpResponse.sentRequestAtMillis());
        responseData.setReceivedResponseAtMillis(httpResponse.receivedResponseAtMillis());
        // Time from sending the request to receiving the response headers; sent at 1000 and
        // received at 1250 gives 250.
        responseData.setConnectMillis(httpResponse
                .receivedResponseAtMillis()
                - httpResponse.sentRequestAtMillis());
        responseData.setProtocol(httpResponse.protocol().toString());
        // contentType may be null, so it is checked before toString.
        responseData.setContentType(httpResponse.body().contentType() == null
                ? null : httpResponse.body().contentType().toString());
        // Process headers
        for (String name : httpResponse.headers().names()) {
            // header(name) returns the last value of a repeated header, so each name gets one
            // value.
            responseData.putHeader(name, httpResponse.header(name));
        }
        return responseData;
    }

    /**
     * Reports progress as a fraction of contentLength; 512 of 2048 bytes gives 0.25. Float
     * division does not throw, so a length of 0 or -1 gives a non-finite or negative fraction.
     */
    ProgressRequestBody wrapWithProgress(RequestBody requestBody, final Callback2 callback) {
        return new ProgressRequestBody(requestBody, new ProgressListener() {
            @Override
            public void onProgress(long writedBytes, long contentLength, boolean done, long currentSpeed) {
                if (callback != null) {
                    float progress = writedBytes * 1.0f / contentLength;
                    callback.onProgress(writedBytes, contentLength, progress, currentSpeed);
                }
                if (done) {
                    logger.debug("网络请求完成！");
                }
            }
        });
    }

    /**
     * Copies the header map into okhttp Headers; a null or empty map gives empty Headers, which
     * buildCall then sets in place of every header on requestBuilder.
     */
    Headers buildHeaders() {
        if (headers != null && !headers.isEmpty()) {
            Headers.Builder builder = new Headers.Builder();
            for (String key : headers.keySet()) {
                builder.add(key, headers.get(key));
            }
            return builder.build();
        } else {
            return new Headers.Builder().build();
        }
    }

}
