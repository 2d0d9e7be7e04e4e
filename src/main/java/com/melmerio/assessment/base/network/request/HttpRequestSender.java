/*
 * Sends ApiRequests through HttpExecManager and reports results to a CommonCallback. sendInternal
 * builds a signed or plain request, then picks one of three response handlers: a file download
 * when the callback's type argument is File, an encrypted handler when the request is signed, and
 * a text handler otherwise. Success bodies are parsed with the parser ResponseParserFactory picks
 * for the callback's result type. Every callback for the encrypted and text handlers passes
 * through runOnThread, which either runs it on the calling thread or posts it to the main looper.
 * The returned RequestTaskImpl lets callers cancel or poll the underlying entity.
 */
package com.melmerio.assessment.base.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melmerio.assessment.base.network.ApiRequest;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.Callback.CommonCallback;
import com.melmerio.assessment.base.network.Callback.TypeAwareCallback;
import com.melmerio.assessment.base.network.HttpMethod2;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.TypeResolver;
import com.melmerio.assessment.base.network.parser.IResponseParser;
import com.melmerio.assessment.base.network.parser.ResponseParserFactory;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.HttpExecManager;
import com.fenvolin.net.RequestEntity;
import com.fenvolin.net.handler.EncrptResponseHandler;
import com.fenvolin.net.handler.FileResponseHandler;
import com.fenvolin.net.handler.ResponseError;
import com.fenvolin.net.handler.TextReponseHandler;
import com.fenvolin.net.request.DefaultRequest;
import com.fenvolin.net.request.IRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 请求执行
 */
public class HttpRequestSender {
    private static final Logger2 logger = LoggerFactory.getLoggerForName("http");
    /**
     * Used only when postResult is true. It is bound to the main looper, so posted callbacks run
     * on the UI thread in the order they were posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public HttpRequestSender(Context context) {
        this.context = context;
    }

    /**
     * Callbacks run on whatever thread the library invokes its handler on.
     */
    public <T> RequestHandle post(ApiRequest apiRequest, CommonCallback<T> callback) {
        return send(HttpMethod2.POST, apiRequest, callback);

    }

    public <T> RequestHandle postOnMainThread(ApiRequest apiRequest, CommonCallback<T> callback) {

        // Same as post, but success, failure, finish and cancel callbacks are posted to the main
        // thread; file downloads are not affected.
        return sendInternal(HttpMethod2.POST, apiRequest, callback, true);

    }

    public <T> RequestHandle send(HttpMethod2 method, ApiRequest apiRequest, CommonCallback<T> callback) {
        return sendInternal(method, apiRequest, callback, false);
    }

    // 实际处理发送请求
    private <T> RequestHandle sendInternal(HttpMethod2 method, ApiRequest apiRequest, CommonCallback<T> callback,
            boolean postResult) {
        int methodType = getMethodCode(method);
        IRequest request = buildRequest(methodType, apiRequest);
        RequestEntity requestEntity = null;
        // The file check comes first, so a File callback downloads to the path in getExtra
        // regardless of isSigned and postResult.
        if (isFileCallback(callback)) {
            requestEntity = downloadFile(request, apiRequest.getExtra(), callback);
        } else {
            // isSigned picks both the request built above and the handler here, so an encrypted
            // request is always read with the encrypted handler.
            requestEntity = dispatchExecute(request, apiRequest.isSigned(), callback, postResult);
        }
        return new RequestTaskImpl(requestEntity);
    }


    private <T> RequestEntity dispatchExecute(IRequest request, boolean needEncrpt, final CommonCallback<T> callback,boolean postMainThread) {
        return needEncrpt ? executeEncrypted(request, callback, postMainThread) : executeText(request, callback,postMainThread);
    }


    private <T> RequestEntity executeText(final IRequest request, final CommonCallback<T> callback,final boolean postResult) {
        return HttpExecManager.execute(request, new TextReponseHandler() {

            @Override

            public void onSuccess(IRequest httpRequest, int errorCode, Header[] headers, String fullResponse) {
                // The body text goes to the shared parsing path in deliverResponse.
                deliverResponse(httpRequest, callback, fullResponse,postResult);
            }

            @Override
            public void onFailure(IRequest httpRequest, int errorCode, Header[] headers, String errorResponse, Throwable errorThrowable) {
                // Only the status code and throwable are kept; the error body text is not passed
                // on.
                ResponseError error = new ResponseError(httpRequest, errorCode, errorThrowable);
                deliverFailure(callback, error,postResult);
            }

            @Override
            public void onFinish() {
                deliverFinish(callback,postResult);
            }

            @Override
            public void onCancel() {
                deliverCancel(callback,postResult);
            }
        });
    }

    private <T> RequestEntity executeEncrypted(final IRequest request, final CommonCallback<T> callback,final boolean postResult) {
        return HttpExecManager.execute(request, new EncrptResponseHandler() {

            @Override
            public void onSuccess(IRequest httpRequest, Header[] headers, JSONObject response) {
                // The decrypted JSONObject is turned back into text so it goes through the same
                // parser selection as plain responses.
                deliverResponse(httpRequest, callback, response.toString(),postResult);
            }

            @Override
            public void onFailure(IRequest httpRequest, Header[] headers, ResponseError error) {
                deliverFailure(callback, error,postResult);
            }

            @Override
            public void onFinish() {
                deliverFinish(callback,postResult);
            }

            @Override
            public void onCancel() {
                deliverCancel(callback,postResult);
            }
        });
    }

    private <T> RequestEntity downloadFile(final IRequest request, String filePath, final CommonCallback<T> callback) {
        File file = new File(filePath);
        return HttpExecManager.execute(request, new FileResponseHandler(file) {
            @Override
            public void onFileReceived(int errorCode, File file) {
                // The cast holds because isFileCallback only lets File-typed callbacks reach this
                // method. These callbacks are called directly, without runOnThread or a null
                // check; the null check is not needed because isFileCallback returns false for
                // null.
                callback.onSuccess((T) file);
            }

            @Override
            public void onFileFailure(int errorCode, File file, Throwable errorThrowable) {
                // Built from the outer request rather than from a handler argument, since this
                // handler is not given one.
                ResponseError error = new ResponseError(request, errorCode, errorThrowable);
                ErrorWrapper wrapper = new ErrorWrapper(error);
                callback.onFail(wrapper);
            }

            @Override
            public void onFinish() {
                callback.onFinished();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    private <T> void deliverResponse(final IRequest request, final CommonCallback<T> callback, final String response,final boolean postResult) {

        // With no callback the body is dropped without being parsed.
        if (callback == null) {
            return;
        }
        try {
            Type type;
            // An explicit getType wins. Otherwise the type argument the callback's class gives to
            // CommonCallback is used, and a null result fails below.
            if (callback instanceof TypeAwareCallback) {
                type = ((TypeAwareCallback) callback).getType();
            } else {
                type = TypeResolver.resolveTypeArgument(callback.getClass(), CommonCallback.class, 0);
            }
            if (type == null) {
                throw new RuntimeException("Not specified return type");
            }

            // For a callback typed with ResultValue, this resolves through its annotation to a new
            // ApiStringResultParser; for String it returns the shared StringParser.
            final IResponseParser parser = ResponseParserFactory.getParser(type);

            if (parser == null) {
                throw new RuntimeException("Unsupported result type:" + type.toString());
            }
            // A final copy is needed so the anonymous Runnable can capture it.
            final Type resultType = type;
            // Parsing happens inside the runnable, so with postResult the JSON and Gson work runs
            // on the main thread.
            runOnThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Object result = parser.parse(resultType, response);

                        // onSuccess is inside the try, so an exception thrown by the callback
                        // itself is also reported through onFail.
                        callback.onSuccess((T) result);

                    } catch (Throwable e) {
                        logger.errorWithThrowable("parser http response error", e);
                        // Parse failures use a fixed code of 200, and the throwable carries the
                        // cause. When posted, this failure is queued behind anything already
                        // posted, such as a finish callback.
                        ResponseError error = new ResponseError(request, 200, e);
                        deliverFailure(callback, error,postResult);
                    }
                }

            }, postResult);

        } catch (Throwable e) {

            // This branch covers a missing result type or parser. The failure goes through
            // deliverFailure, so it respects postResult just like a parse error.
            logger.errorWithThrowable("parser http response error", e);
            ResponseError error = new ResponseError(request, 200, e);
            deliverFailure(callback, error,postResult);

        }
    }

    /**
     * A null callback is ignored. The wrapper is created inside the runnable, so it is built on
     * the thread that delivers it.
     */
    private <T> void deliverFailure(final CommonCallback<T> callback, final ResponseError error, boolean postResult) {
        if (callback != null) {

            runOnThread(new Runnable() {

                @Override
                public void run() {
                    ErrorWrapper wrapper = new ErrorWrapper(error);
                    callback.onFail(wrapper);
                }
            }, postResult);

        }
    }

    private <T> void deliverFinish(final CommonCallback<T> callback, boolean postResult) {
        if (callback != null) {
            runOnThread(new Runnable() {

                @Override
                public void run() {
                    callback.onFinished();

                }
            }, postResult);
        }
    }

    private <T> void deliverCancel(final CommonCallback<T> callback, boolean postResult) {
        if (callback != null) {
            runOnThread(new Runnable() {

                @Override
                public void run() {
                    callback.onCancel();

                }
            }, postResult);
        }
    }
    
    /**
     * When postResult is false the runnable runs synchronously before returning; when it is true
     * the runnable only runs once the main looper reaches it.
     */
    private void runOnThread(Runnable runnable,boolean postResult){
        if(postResult){
            mainHandler.post(runnable);
        }else {
            runnable.run();
        }
    }

    private int getMethodCode(HttpMethod2 method) {
        // POST maps to 1, and every other HttpMethod2 value keeps 0.
        int methodType = 0;
        switch (method) {
            case POST:
                methodType = 1;
                break;

            default:
                break;
        }
        return methodType;
    }

    /**
     * Matches only when the resolved type argument is exactly File, compared by class name. A
     * TypeAwareCallback's getType is not consulted here.
     */
    private <T> boolean isFileCallback(CommonCallback<T> callback) {
        if (callback == null) {
            // A null callback is routed to dispatchExecute, where every deliver method ignores it.
            return false;
        }
        Type type = TypeResolver.resolveTypeArgument(callback.getClass(), Callback.CommonCallback.class, 0);
        // A subclass of CommonCallback<File> matches. A type variable, a parameterized type such
        // as List<File>, or an unresolved null does not.
        if (type != null && type instanceof Class) {
            Class<?> clazz = (Class<?>) type;
            if (File.class.getName().equals(clazz.getName())) {
                return true;
            }
        }
        return false;
    }

    private IRequest buildRequest(int methodType, ApiRequest apiRequest) {
        IRequest request;
        boolean signed = apiRequest.isSigned();
        if (signed) {
            // The signed flag is the same one that picks the encrypted handler in dispatchExecute.
            request = buildEncryptedRequest(methodType, apiRequest);
        } else {
            request = buildDefaultRequest(methodType, apiRequest);
        }
        return request;
    }

    private IRequest buildEncryptedRequest(int methodType, ApiRequest apiRequest) {
        EncryptedRequest request = new EncryptedRequest(context, apiRequest.getUrl());
        // This method is only reached when isSigned is true, so encryption is switched on here.
        request.setShouldEncrypt(apiRequest.isSigned());
        // A null or empty version makes EncryptedRequest fall back to its default key id.
        request.setKID(apiRequest.getVersion());
        request.setMethod(methodType);
        if (apiRequest.getParams() != null && apiRequest.getParams().size() > 0) {
            request.addParams(apiRequest.getParams());
        }
        // On this path keyid goes through addExtraParams, kept apart from the caller's params.
        request.addExtraParams(buildExtraParams(apiRequest));
        return request;
    }

    private IRequest buildDefaultRequest(int methodType, ApiRequest apiRequest) {

        DefaultRequest request = new DefaultRequest(context, apiRequest.getUrl());

        request.setMethod(methodType);
        if (apiRequest.getParams() != null && apiRequest.getParams().size() > 0) {

            request.addParams(apiRequest.getParams());
        }

        // On the plain path keyid is added to the same parameter set as the caller's params.
        request.addParams(buildExtraParams(apiRequest));

        return request;
    }

    private Map<String, String> buildExtraParams(ApiRequest apiRequest) {
        Map<String, String> extraParams = new HashMap<String, String>();
        // The version may be null; HashMap accepts a null value, so no check is made here.
        extraParams.put("keyid", apiRequest.getVersion());
        return extraParams;
    }

    /**
     * Wraps the library's RequestEntity.
     */
    public static class RequestTaskImpl implements RequestHandle {
        private RequestEntity entity;

        public RequestTaskImpl(RequestEntity entity) {

            this.entity = entity;

        }

        @Override
        public boolean isCancelled() {
            return entity.isCancelled();
        }

        @Override
        public boolean isFinished() {
            return entity.isFinished();
        }

        @Override
        public void cancel() {
            entity.cancel();
        }
    };

}
