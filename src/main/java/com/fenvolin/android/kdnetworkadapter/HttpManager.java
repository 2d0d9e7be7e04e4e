/*
 * Process-wide singleton that holds an HTTP service and an upload service, both built from a
 * NetworkConfig, and forwards requests and uploads to them. getInstance creates the one instance
 * lazily. init must then run exactly once, before any request or upload method, because it is the
 * only place the services are assigned. The async methods differ only in the boolean they pass on:
 * true for the UI variants and false otherwise, which their docs tie to main-thread versus
 * current-thread callbacks. The generic request methods send GET and POST through the dedicated
 * methods and pass any other HttpMethod straight to the service.
 */
package com.fenvolin.android.kdnetworkadapter;

import android.content.Context;

import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.CancelableEntity;
import com.fenvolin.weishop.network.HttpMethod;
import com.qualator.framework.annotation.Export;

import java.util.Map;

@Export
public class HttpManager {

    /**
     * Holds the single instance and stays null until the first getInstance call.
     */
    private static HttpManager httpManager = null;

    /**
     * Assigned only by init, which rejects a factory that returns null here.
     */
    private HttpService iHttpService;
    private IUploadService iUploadService;

    /**
     * Guards init against a second call and getConfiguration against use before init. It is set
     * last in init, after both services and the config have been stored.
     */
    private boolean initialized = false;

    private NetworkConfig configuration;

    private HttpManager() {
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static HttpManager getInstance() {
        if (httpManager == null) {
            synchronized (HttpManager.class) {
                if (httpManager == null) {
                    httpManager = new HttpManager();
                }
            }
        }
        return httpManager;
    }

    public void init(NetworkConfig configuration) {
        // Locks on the same class object that getInstance uses, so concurrent init calls run one
        // at a time and only the first can pass the initialized check; later calls throw.
        synchronized (HttpManager.class) {
            // The checks run in this order, so a second call fails with IllegalStateException even
            // when its argument is null.
            if (initialized) {
                throw new IllegalStateException("Configuration has been initialized!");
            } else if (configuration == null) {
                throw new IllegalArgumentException("Configuration cannot be null!");
            } else if (configuration.getHttpFactory() == null) {
                throw new IllegalArgumentException("IHttpFactory cannot be null!");
            } else if (configuration.getUploadFactory() == null) {
                throw new IllegalArgumentException("IUploadFactory cannot be null!");
            }
            // If the factory returns null, the exception below leaves initialized false, so init
            // can be called again with another config.
            iHttpService = configuration.getHttpFactory().createHttpService();
            if (iHttpService == null) {
                throw new IllegalArgumentException("IHttpService cannot be null!");
            }

            // The upload service is stored without a null check, unlike the HTTP service above.
            iUploadService = configuration.getUploadFactory().createUploadService();
            this.configuration = configuration;
            initialized = true;
        }
    }

    /**
     * Throws IllegalStateException before init rather than returning null.
     */
    public NetworkConfig getConfiguration() {
        if (!initialized) {
            throw new IllegalStateException("Configuration has not been initialized!");
        }
        return configuration;
    }

    /**
     * Looks the key up in the map the config's HeaderProvider returns at call time. It yields null
     * when no provider is set, when the provider returns no map, or when the key is absent, and it
     * throws IllegalStateException before init.
     */
    @SuppressWarnings("unused")
    public String getCustomHeaderValue(String key) {
        String headerValue = null;
        NetworkConfig.HeaderProvider headerProvider = getConfiguration().getHeaderProvider();
        if (headerProvider != null) {
            Map<String, String> headers = headerProvider.getHeaders();
            if (headers != null) {
                headerValue = headers.get(key);
            }
        }
        return headerValue;
    }

    /**
     * 发起一个异步的get请求，在主线程执行回调方法
     * @param requestInfo 请求
     * @param callback 回调
     * @param <T> 泛型声明
     * @return 引用
     */
    public <T> CancelableEntity asyncGetUI(RequestInfo requestInfo, Callback.CommonCallback<T> callback) {
        return iHttpService.asyncGet(requestInfo, callback, true);
    }

    /**
     * 发起一个异步的get请求，在当前(子)线程执行回调方法
     * @param requestInfo 请求
     * @param callback 回调
     * @param <T> 泛型声明
     * @return 引用
     */
    public <T> CancelableEntity asyncGet(RequestInfo requestInfo, Callback.CommonCallback<T> callback) {
        return iHttpService.asyncGet(requestInfo, callback, false);
    }

    /**
     * 发起一个异步的post请求，在主线程执行回调方法
     * @param requestInfo 请求
     * @param callback 回调
     * @param <T> 泛型声明
     * @return 引用
     */
    public <T> CancelableEntity asyncPostUI(RequestInfo requestInfo, Callback.CommonCallback<T> callback) {
        return iHttpService.asyncPost(requestInfo, callback, true);
    }

    /**
     * 发起一个异步的post请求，在当前(子)线程执行回调方法
     * @param requestInfo 请求
     * @param callback 回调
     * @param <T> 泛型声明
     * @return 引用
     */
    public <T> CancelableEntity asyncPost(RequestInfo requestInfo, Callback.CommonCallback<T> callback) {
        return iHttpService.asyncPost(requestInfo, callback, false);
    }

    /**
     * 发起一个异步的请求，在主线程执行回调方法
     * @param method 请求类型
     * @param requestInfo 请求
     * @param callback 回调
     * @param <T> 泛型声明
     * @return 引用
     */
    public <T> CancelableEntity asyncRequestUI(HttpMethod method, RequestInfo requestInfo,
            Callback.CommonCallback<T> callback) {
        CancelableEntity cancelableEntity;
        // GET and POST go through asyncGetUI and asyncPostUI, which pass true like the default
        // branch, so every method reaches the service with the same flag. A null method throws
        // NullPointerException at this switch.
        switch (method) {
            case GET:
                cancelableEntity = asyncGetUI(requestInfo, callback);
                break;
            case POST:
                cancelableEntity = asyncPostUI(requestInfo, callback);
                break;
            default:
                cancelableEntity = iHttpService.asyncRequest(method, requestInfo, callback, true);
                break;
        }
        return cancelableEntity;
    }

    /**
     * 发起一个异步的请求，在当前(子)线程执行回调方法
     * @param method 请求类型
     * @param requestInfo 请求
     * @param callback 回调
     * @param <T> 泛型声明
     * @return 引用
     */
    public <T> CancelableEntity asyncRequest(HttpMethod method, RequestInfo requestInfo,
            Callback.CommonCallback<T> callback) {
        CancelableEntity cancelableEntity;
        // Same routing as asyncRequestUI, except that every branch passes false to the service.
        switch (method) {
            case GET:
                cancelableEntity = asyncGet(requestInfo, callback);
                break;
            case POST:
                cancelableEntity = asyncPost(requestInfo, callback);
                break;
            default:
                cancelableEntity = iHttpService.asyncRequest(method, requestInfo, callback, false);
                break;
        }
        return cancelableEntity;
    }

    /**
     * 发起一个同步的get请求，并且需要传递请求原型
     * @param requestInfo 请求
     * @param clazz  响应数据的类型
     * @param <T> 泛型声明
     * @return 引用
     * @throws Exception 请求过程中的异常
     * @see 阻塞方法，请求过程中会阻塞当前线程
     */
    public <T> T get(RequestInfo requestInfo, Class<T> clazz) throws Exception {
        return iHttpService.get(requestInfo, clazz);
    }

    /**
     * 发起一个同步的post请求，并且需要传递请求原型
     * @param requestInfo 请求
     * @param clazz  响应数据的类型
     * @param <T> 泛型声明
     * @return 引用
     * @throws Exception 请求过程中的异常
     */
    public <T> T post(RequestInfo requestInfo, Class<T> clazz) throws Exception {
        return iHttpService.post(requestInfo, clazz);
    }

    /**
     * 发起一个同步的请求，并且需要传递请求原型
     * @param requestType 请求类型
     * @param requestInfo 请求
     * @param clazz  响应数据的类型
     * @param <T> 泛型声明
     * @return 引用
     * @throws Exception 请求过程中的异常
     */
    public <T> T request(HttpMethod requestType, RequestInfo requestInfo, Class<T> clazz) throws Exception {
        T t = null;
        // Blocking counterpart of asyncRequest: GET and POST use get and post, other methods go to
        // the service's request, and any exception from the service propagates to the caller. A
        // null requestType throws NullPointerException here.
        switch (requestType) {
            case GET:
                t = get(requestInfo, clazz);
                break;
            case POST:
                t = post(requestInfo, clazz);
                break;
            default:
                t = iHttpService.request(requestType, requestInfo, clazz);
                break;
        }
        return t;
    }

    public void uploadImage(Context context, String imagePath, String bizUrl,
                            IUploadService.UploadImageType imageType, Map<String, String> bizParams,
                            IUploadService.IFileDataConversion fileUploader, IUploadService.UploadPolicy policy,
                            IUploadCallback.IUploadImageCallback callback) {
        // Forwards every argument unchanged, so the caller chooses the image type and any extra
        // parameters.
        iUploadService.uploadImage(context, imagePath, bizUrl, imageType, bizParams, fileUploader, policy, callback);
    }

    public void uploadImage(Context context, String imagePath, String bizUrl,
                            IUploadService.IFileDataConversion fileUploader, IUploadService.UploadPolicy policy,
                            IUploadCallback.IUploadImageCallback callback) {
        // Shortcut that fills in JPG as the image type and null for bizParams before delegating;
        // the caller still supplies the fileUploader and policy.
        iUploadService.uploadImage(context, imagePath, bizUrl, IUploadService.UploadImageType.JPG, null,
                fileUploader, policy, callback);
    }

    public void uploadAudio(Context context, String audioPath, String bizUrl,
                            Map<String, String> bizParams,
                            IUploadService.IFileDataConversion fileUploader, IUploadService.UploadPolicy policy,
                            IUploadCallback.IUploadAudioCallback callback) {
        // Forwards every argument unchanged to the upload service.
        iUploadService.uploadAudio(context, audioPath, bizUrl, bizParams, fileUploader, policy, callback);
    }

    public void uploadAudio(Context context, String audioPath, String bizUrl, IUploadService.UploadPolicy policy,
                            IUploadCallback.IUploadAudioCallback callback) {
        // Passes null for both bizParams and the fileUploader, unlike the image shortcut, which
        // still takes a fileUploader from the caller.
        iUploadService.uploadAudio(context, audioPath, bizUrl, null, null, policy, callback);
    }
}
