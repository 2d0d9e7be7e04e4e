package com.melmerio.assessment.lib.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.android.kdnetworkadapter.RequestInfo;
import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.CancelableEntity;
import com.fenvolin.weishop.network.HttpMethod;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Bridges the request interface onto the shared network SDK client. The asynchronous methods
 * report through createCallback, and the synchronous methods parse the body with Gson on the
 * calling thread.
 */
public class NetworkAdapter implements com.fenvolin.android.kdnetworkadapter.c {

    /**
     * One static client is shared by every adapter instance.
     */
    private static final com.fenvolin.android.network.a_2 sdkClient = com.fenvolin.android.network.a_2.a();

    /**
     * The GET request is built from the url and params only. This always returns null, so the
     * outcome reaches the caller only through callback.
     */
    @Override
    public <T> CancelableEntity a(RequestInfo requestInfo, Callback.CommonCallback<T> callback, boolean isPost) {
        String url = requestInfo.getUrl();
        Map<String, String> params = requestInfo.getParams();
        sdkClient.c().b(url).f(params).a(createCallback(callback, isPost));
        return null;
    }

    @Override
    public <T> CancelableEntity b(RequestInfo requestInfo, Callback.CommonCallback<T> callback, boolean isPost) {
        String url = requestInfo.getUrl();
        Map<String, String> params = requestInfo.getParams();
        Context context = requestInfo.getPageContext();
        String kid = "1.1.0";
        if (!TextUtils.isEmpty(kid)) {
            sendWithKid(callback, url, params, context, kid, isPost);
        } else {
            sendWithSession(callback, url, params, context, false);
        }
        return null;
    }

    /**
     * Builds the request on the kid-carrying builder class; the params go in through d(), the
     * session builder uses e() instead.
     */
    private <T> void sendWithKid(Callback.CommonCallback<T> callback, String url, Map<String, String> params, Context context, String kid, boolean isPost) {
        sdkClient.a(com.fenvolin.android.network.kdnetadapter.b.b.class)
                .a(kid)
                .b(false)
                .a(true)
                .d(params)
                .a(context)
                .b(url)
                .a(createCallback(callback, isPost));
    }

    /**
     * Builds the request on the session builder class, which carries no kid.
     */
    private <T> void sendWithSession(Callback.CommonCallback<T> callback, String url, Map<String, String> params, Context context, boolean isPost) {
        sdkClient.a(com.fenvolin.android.network.kdnetadapter.b.c.class)
                .a(context)
                .e(params)
                .b(url)
                .a(createCallback(callback, isPost));
    }

    @Override
    public <T> CancelableEntity a(HttpMethod httpMethod, RequestInfo requestInfo, Callback.CommonCallback<T> callback, boolean isPost) {
        CancelableEntity cancelableEntity = null;
        switch (httpMethod) {
            case GET:
                cancelableEntity = a(requestInfo, callback, isPost);
                break;
            case POST:
                cancelableEntity = b(requestInfo, callback, isPost);
                break;
            default:
                cancelableEntity = a(httpMethod, requestInfo, callback, isPost);
                break;
        }
        return cancelableEntity;
    }

    /**
     * This is a blocking call: the body is fetched and parsed on the calling thread, so it must
     * not run on the main thread. Request failures surface as the declared Exception.
     */
    @Override
    public <T> T a(RequestInfo requestInfo, Class<T> clazz) throws Exception {
        String url = requestInfo.getUrl();
        Map<String, String> params = requestInfo.getParams();
        String response = sdkClient.c().b(url).f(params).f().b();
        Type type = com.fenvolin.android.kdnetworkadapter.e.a(clazz.getClass(), Class.class, 0);
        return parseResponse(response, type);
    }

    @Override
    public <T> T b(RequestInfo requestInfo, Class<T> clazz) throws Exception {
        String url = requestInfo.getUrl();
        Map<String, String> params = requestInfo.getParams();
        Context context = requestInfo.getPageContext();
        // A null or empty kid from the configuration selects the session builder instead of the
        // kid builder.
        String kid = HttpManager.getInstance().getConfiguration().a("kid");
        if (!TextUtils.isEmpty(kid)) {
            String responseKid = sdkClient.a(com.fenvolin.android.network.kdnetadapter.b.b.class)
                    .a(kid)
                    .a(true)
                    .b(false)
                    .d(params)
                    .a(context)
                    .b(url)
                    .f()
                    .b();
            Type type = com.fenvolin.android.kdnetworkadapter.e.a(clazz.getClass(), Class.class, 0);
            return parseResponse(responseKid, type);
        } else {
            String responseSession = sdkClient.a(com.fenvolin.android.network.kdnetadapter.b.c.class)
                    .e(params)
                    .a(context)
                    .b(url)
                    .f()
                    .b();
            Type type = com.fenvolin.android.kdnetworkadapter.e.a(clazz.getClass(), Class.class, 0);
            return parseResponse(responseSession, type);
        }
    }

    @Nullable
    private <T> T parseResponse(String response, Type type) {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .fromJson(response, type);
    }

    @Override
    public <T> T a(HttpMethod httpMethod, RequestInfo requestInfo, Class<T> clazz) throws Exception {
        T response = null;
        switch (httpMethod) {
            case GET:
                response = a(requestInfo, clazz);
                break;
            case POST:
                response = b(requestInfo, clazz);
                break;
            default:
                response = a(httpMethod, requestInfo, clazz);
                break;
        }
        return response;
    }

    @NonNull
    private <T> com.fenvolin.android.network.kdnetadapter.a.b createCallback(final Callback.CommonCallback<T> callback, final boolean isPost) {
        return new com.fenvolin.android.network.kdnetadapter.a.b() {
            @Override
            public void a(Map map, String response) {
                // This is an unchecked cast of the raw body string to T. A callback typed with
                // anything other than String fails with ClassCastException where it reads the
                // value.
                callback.onSuccess((T)response);
            }

            @Override
            public void a(String url, int errCode, String errMsg, Exception cause) {
                callback.onSuccess((T)errMsg);
                super.a(url, errCode, errMsg, cause);
            }
        };
    }

}
