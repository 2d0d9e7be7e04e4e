package com.fenvolin.android.network.request;

import a.aa;
import a.ab;
import a.ac;
import a.p;
import a.r;
import a.t;
import a.v;
import a.w;
import a.z;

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
 * T is the concrete subclass, so the setters can return it for chaining. The unchecked casts hold
 * only when a subclass names itself as T.
 */
public abstract class BaseRequest<T extends BaseRequest> {

    protected String url;
    protected Object tag;
    /**
     * enqueue retries only socket timeouts, and only while retryCount is below this value. At 0,
     * nothing is retried.
     */
    protected int maxRetries;
    protected String method;

    protected Map<String, String> headers = new HashMap<>();
    protected Map<String, String> params = new HashMap<>();
    protected List<Object> interceptors = new ArrayList<>();

    /**
     * In milliseconds. Any value above 0, or any interceptor, makes prepareCall build a separate
     * client.
     */
    protected long connectTimeout;
    protected long readTimeout;
    protected long writeTimeout;

    protected z.a_2 requestBuilder = new z.a_2();

    private static Logger2 logger = LogHelper.getDefaultLogger();

    private int retryCount;
    private int redirectCount;

    private z response;
    private a.e call;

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
     * Keeps the map given, not a copy, so later changes by the caller reach the request. Passing
     * null here makes addHeader throw.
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

    public abstract aa buildBody();

    public Map<String, String> getParams() {
        return params;
    }

    protected aa wrapBody(aa requestBody, Callback2 callback) {
        return requestBody;
    }

    public abstract z buildCall(aa wrappedRequestBody);

    /**
     * Synchronous. There is no callback, so no progress wrapping, no retries and no redirects, and
     * the whole body is read into memory.
     */
    public ResponseData execute() throws Exception {
        call = prepareCall(null);
        logger.info((Object) ("url ===> " + getUrl()));
        r headers = call.a().c();
        if (headers.b().size() == 0) {
            logger.debug("Request Headers's size is zero!");
        }
        for (String headerName : headers.b()) {
            logger.debug("Request Header ===> " + headerName + " : "
                    + headers.a(headerName));
        }
        logger.debug("Request tag ===> " + tag);

        ab httpResponse = call.b();

        logger.debug("response httpStatusCode ===> " + httpResponse.c());
        logger.debug("response message ===> " + httpResponse.e());
        logger.debug("response sentRequestAtMillis ===> " + httpResponse.k());
        logger.debug("response receivedResponseAtMillis ===> " + httpResponse.l());
        logger.debug("response protocol ===> " + httpResponse.b().toString());

        ac responseBody = httpResponse.h();
        logger.debug("responseBody contentLength ===> " + responseBody.b());
        logger.debug("responseBody contentType ===> " + responseBody.a().toString());
        ResponseData responseData = parseResponse(httpResponse, null);
        return responseData;
    }

    /**
     * Asynchronous. A null callback becomes EMPTY_CALLBACK. retryCount restarts at 0 on each
     * enqueue, while redirectCount carries over.
     */
    public void enqueue(final Callback2 responseCallback) {
        final Callback2 callback = (responseCallback == null ? Callback2.EMPTY_CALLBACK : responseCallback);
        call = prepareCall(callback);
        callback.onStart(this);
        retryCount = 0;
        logger.info((Object) ("url ===> " + getUrl()));
        final r headers = this.call.a().c();
        if (headers.b().size() == 0) {
            logger.debug("Request Headers's size is zero!");
        }
        for (String headerName : headers.b()) {
            logger.debug("Request Header ===> " + headerName + " : "
                    + headers.a(headerName));
        }
        logger.debug("Request tag ===> " + tag);
        this.call.a(new a.f() {

            @Override
            public void a(a.e call, IOException e) {
                // A retried attempt still reaches deliverError below, so onError and onFinish fire
                // for every timed-out attempt.
                if (e instanceof SocketTimeoutException) {
                    if (retryCount < getMaxRetries()) {
                        retryCount += 1;
                        logger.info((Object) ("第 " + retryCount + " 次重试"));
                        // prepareCall rebuilds the body, so the file and content checks run again.
                        // It also replaces this.call.
                        a.e prepareCall = prepareCall(callback);
                        prepareCall.a(this);
                    }
                }
                deliverError(call.a().a().toString(), -1, e, callback);
            }

            @Override
            public void a(a.e call, ab response) throws IOException {
                try {
                    if (call.c()) {
                        deliverError(call.a().a().toString(), response.c(), new IOException("FluentCall is canceled!"), callback);
                    }
                    Object result = null;
                    // May start a new enqueue against the Location URL.
                    handleRedirect(response, callback);
                    result = callback.parseResponse(parseResponse(response, callback));
                    deliverSuccess(url, result, callback);
                } catch (Exception e) {
                    logger.error(e);
                    deliverError(call.a().a().toString(), response.c(), e, callback);
                } finally {
                    if (response.h() != null) {
                        // 关闭响应体，释放连接
                        response.h().close();
                    }
                }
            }
        });
    }

    /**
     * Follows only 301 and 302 that carry a non-empty Location. url is replaced, and Set-Cookie is
     * sent back as Cookie. redirectCount never resets, so one request object follows at most five
     * redirects in total.
     */
    private void handleRedirect(ab response, Callback2 responseCallback) {
        r headers = response.g();
        int httpStatusCode = response.c();
        if ((301 == httpStatusCode || 302 == httpStatusCode) && headers.b().contains("Location")) {
            String redirectUrl = headers.a("Location");
            if (!TextUtils.isEmpty(redirectUrl)) {
                setUrl(redirectUrl);
                if (headers.b().contains("Set-Cookie")) {
                    addHeader("Cookie", headers.a("Set-Cookie"));
                }
                if (++redirectCount <= 5) {
                    enqueue(responseCallback);
                }
            }
        }
    }

    /**
     * onFinish always follows onSuccess here, as it does onError in deliverError.
     */
    private <R> void deliverSuccess(String url, R result, Callback2<R> callback) {
        callback.onSuccess(result);
        callback.onFinish(url);
    }

    private void deliverError(String requestUrl, int statusCode, Exception e, Callback2 callback) {
        callback.onError(requestUrl, statusCode, e);
        callback.onFinish(requestUrl);
    }

    /**
     * The body is built again on every call, so each attempt reflects the request's current state.
     * The unwrapped body is the one logged.
     */
    private a.e prepareCall(Callback2 callback) {
        final aa requestBody = buildBody();
        response = buildCall(wrapBody(requestBody, callback));
        // logger is static, so this swaps the logger for every BaseRequest.
        logger = LogHelper.getLogger(getUrl());
        if (requestBody != null) {
            logger.debug("contentType ===> " + requestBody.a().toString());
            try {
                logger.debug("contentLength ===> " + requestBody.b());
            } catch (IOException e) {
                logger.error("contentLength ===> " + e);
            }
            if (requestBody instanceof p) {
                for (int i = 0; i < ((p) requestBody).c(); i++) {
                    logger.info((Object) ("Param ===> " + ((p) requestBody).b(i)
                            + " : " + ((p) requestBody).d(i)));
                }
                logger.debug("fileWrappers is empty");
            }

            if (requestBody instanceof v) {
                logger.info((Object) ("ByteString ===> " + ((v) requestBody).c()));
            }
        }

        if (readTimeout > 0 || writeTimeout > 0 || connectTimeout > 0 || interceptors.size() > 0) {
            // 未设置的超时默认 10 秒
            readTimeout = readTimeout > 0 ? readTimeout : 10000L;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10000L;
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10000L;

            w.a_2 builder = NetworkClient.getInstance()
                    .getClient()
                    .x();
            builder.b(readTimeout, TimeUnit.MILLISECONDS).c(writeTimeout, TimeUnit.MILLISECONDS)
                    .a(connectTimeout, TimeUnit.MILLISECONDS);
            if (interceptors.size() > 0) {
                for (Object interceptor : interceptors) {
                    // Each interceptor must be a t. Anything else throws ClassCastException here.
                    builder.a((t) interceptor);
                }
            }

            logger.debug("readTimeout ===> " + readTimeout);
            logger.debug("writeTimeout ===> " + writeTimeout);
            logger.debug("connectTimeout ===> " + connectTimeout);

            w tempClient = builder.a();
            call = tempClient.a(response);
        } else {
            // The shared client from NetworkClient, used when no timeout or interceptor is set.
            call = NetworkClient.getInstance().getClient().a(response);
        }
        return call;
    }

    @NonNull
    private ResponseData parseResponse(ab httpResponse, Callback2 callback) throws IOException {
        ResponseData responseData = new ResponseData();
        responseData.setUrl(httpResponse.a().a().toString());
        responseData.setStatusCode(httpResponse.c());
        responseData.setMessage(httpResponse.e());
        // A FileCallback gets the body as a stream. The stream must be consumed inside its
        // parseResponse, since enqueue closes the body right after.
        if (callback != null && callback instanceof FileCallback) {
            responseData.setBodyStream(httpResponse.h().c());
        } else {
            // Every other callback reads the whole body. The text is decoded with the platform
            // default charset.
            byte[] bodyBytes = httpResponse.h().e();
            responseData.setBodyBytes(bodyBytes);
            responseData.setBody(new String(bodyBytes));
        }
        responseData.setAttempts(httpResponse.c());
        responseData.setSuccessful(httpResponse.d());

        if (null != httpResponse.a().d()) {
            responseData.setDuration(httpResponse.a().d().b());
        } else {
            responseData.setDuration(-1L);
        }
        responseData.setContentLength(httpResponse.h().b());
        responseData.setSentRequestAtMillis(httpResponse.k());
        responseData.setReceivedResponseAtMillis(httpResponse.l());
        // Received minus sent. A request sent at 1000 and answered at 1250 gives 250.
        responseData.setConnectMillis(httpResponse
                .l()
                - httpResponse.k());
        responseData.setProtocol(httpResponse.b().toString());
        responseData.setContentType(httpResponse.h().a().toString());
        // Process headers
        for (String name : httpResponse.g().b()) {
            responseData.putHeader(name, httpResponse.a(name));
        }
        return responseData;
    }

    ProgressRequestBody wrapWithProgress(aa requestBody, final Callback2 callback) {
        return new ProgressRequestBody(requestBody, new ProgressListener() {
            @Override
            public void onProgress(long writedBytes, long contentLength, boolean done, long currentSpeed) {
                if (callback != null) {
                    // Float fraction, so 512 of 2048 gives 0.25. A length of -1 gives a negative
                    // value, and a length of 0 gives Infinity or NaN.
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
     * Null or empty headers give an empty header set.
     */
    r buildHeaders() {
        if (headers != null && !headers.isEmpty()) {
            r.a_2 builder = new r.a_2();
            for (String key : headers.keySet()) {
                builder.a(key, headers.get(key));
            }
            return builder.a();
        } else {
            return new r.a_2().a();
        }
    }

}
