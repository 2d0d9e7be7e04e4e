/*
 * Sends API calls through ApiExecutor. Name-based calls go straight to ApiExecutor.execute;
 * object-based calls read the request class's HttpRequest annotation, build the URL with the
 * annotation's builder class, turn the object's fields into a string map through a JSON round
 * trip, and dispatch an ApiRequest. Constructing the single instance also installs a header
 * creator in EncryptConfig, so register() has to run before requests that need those headers.
 */
package com.melmerio.assessment.service.http;

import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.ApiRequest;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.melmerio.assessment.service.http.builder.RequestBuilder2;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.net.EncryptConfig;

import java.util.Map;

public class HttpServiceImpl implements HttpService {

    private HttpServiceImpl() {
        // Installed globally on EncryptConfig rather than per request, so it stays in place for
        // every later call and returns AppUtil.getAnalysisParams() each time it is asked.
        EncryptConfig.setCustomerHeaderCreator(new EncryptConfig.ICustomerHeaderCreator() {
            @Override
            public Map<String, String> createCustomerHeader() {
                return AppUtil.getAnalysisParams();
            }
        });
    }

    /**
     * Creates the instance only once and publishes it through ServiceHolder.setHttpService on
     * every call.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                instance = new HttpServiceImpl();
            }
        }

        ServiceLocator.ServiceHolder.setHttpService(instance);
    }

    private static HttpServiceImpl instance;
    private final static Object lock = new Object();

    private Logger2 logger = Logger2.getLoggerForClass(HttpServiceImpl.class);

    @Override
    public <T> RequestHandle sendRequest(String apiname, Map<String, String> params, Callback.CommonCallback<T> callback) {
        return ApiExecutor.getInstance().execute(apiname, params, callback);
    }

    @Override
    public <T> RequestHandle postRequest(Object request, Callback.CommonCallback<T> callback) {
        return doRequest(HttpMethod2.POST, request, callback);
    }

    private <T> RequestHandle doRequest(HttpMethod2 method, Object request, Callback.CommonCallback<T> callback) {
        // 根据 @HttpRequest 注解创建请求
        HttpRequest annotation = getRequestAnnotation(request);
        // builder defaults to DefaultRequestBuilder; the class is instantiated by reflection on
        // every request, so it needs an accessible no-argument constructor.
        Class<? extends RequestBuilder2> b = annotation.builder();
        RequestBuilder2 builder = null;

        try {
            builder = b.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException("Builder 创建失败 " + b.getName());
        }

        String url = builder.buildUrl(annotation);
        ApiRequest apiRequest = new ApiRequest(url);
        apiRequest.addParams(buildParams(request));
        // When the annotation omits them, encrypted is true and version is 3.0.1.
        apiRequest.setSigned(annotation.encrypted());
        apiRequest.setVersion(annotation.version());

        return ApiExecutor.getInstance().dispatch(apiRequest, callback, true);
    }

    private HttpRequest getRequestAnnotation(Object request) {
        // HttpRequest is not marked @Inherited, so only an annotation on the object's own runtime
        // class is found; a subclass of an annotated request needs its own annotation or this
        // throws.
        HttpRequest annotation = request.getClass().getAnnotation(HttpRequest.class);
        if (annotation == null) {
            throw new RuntimeException("Request 对象没有 HttpRequest 注解");
        }

        return annotation;
    }

    private Map<String, String> buildParams(Object request) {
        // Round-trips through JsonUtil, so the map's keys are the request's serialized field
        // names, and only fields that serialize to single values fit the String value type.
        String json = JsonUtil.toJson(request);
        return JsonUtil.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
    }
}
