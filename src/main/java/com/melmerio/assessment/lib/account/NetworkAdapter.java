/*
 * Implements the account library's HttpService on a shared network client singleton. Async and
 * blocking calls are dispatched by HttpMethod: GET goes to the get path and every other method is
 * sent as a post. Posts use an encrypted request type when a kid value is present and a session
 * request type otherwise. Blocking calls parse the reply body with Gson into the requested class,
 * while async calls adapt the client's JSON handler to the library callback and hand over the raw
 * body string.
 */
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
import com.fenvolin.weishop.network.api.IRequestError;

import java.lang.reflect.Type;
import java.util.Map;

public class NetworkAdapter implements com.fenvolin.android.kdnetworkadapter.HttpService {

    private static final com.fenvolin.android.network.NetworkClient sdkClient = com.fenvolin.android.network.NetworkClient.getInstance();

    @Override
    public <T> CancelableEntity asyncGet(RequestInfo requestInfo, Callback.CommonCallback<T> callback, boolean isPost) {
        String url = requestInfo.getUrl();
        Map<String, String> params = requestInfo.getParams();
        sdkClient.newGetRequest().setUrl(url).setParams(params).enqueue(createCallback(callback, isPost));
        return null;
    }

    @Override
    public <T> CancelableEntity asyncPost(RequestInfo requestInfo, Callback.CommonCallback<T> callback, boolean isPost) {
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
     * Builds the request on the kid-carrying builder class; the params go in through
     * prepareParams(), the session builder uses applyParams() instead.
     */
    private <T> void sendWithKid(Callback.CommonCallback<T> callback, String url, Map<String, String> params, Context context, String kid, boolean isPost) {
        // Here params are set before init(context), while sendWithSession calls init first.
        sdkClient.createRequest(com.fenvolin.android.network.kdnetadapter.request.SafeRequest.class)
                .setKid(kid)
                .setGzip(false)
                .setEncrypt(true)
                .prepareParams(params)
                .init(context)
                .setUrl(url)
                .enqueue(createCallback(callback, isPost));
    }

    private <T> void sendWithSession(Callback.CommonCallback<T> callback, String url, Map<String, String> params, Context context, boolean isPost) {
        sdkClient.createRequest(com.fenvolin.android.network.kdnetadapter.request.SessionRequest.class)
                .init(context)
                .applyParams(params)
                .setUrl(url)
                .enqueue(createCallback(callback, isPost));
    }

    @Override
    public <T> CancelableEntity asyncRequest(HttpMethod httpMethod, RequestInfo requestInfo, Callback.CommonCallback<T> callback, boolean isPost) {
        CancelableEntity cancelableEntity = null;
        // GET is the only method given its own path; POST and any other value share the post path.
        switch (httpMethod) {
            case GET:
                cancelableEntity = asyncGet(requestInfo, callback, isPost);
                break;
            case POST:
            default:
                cancelableEntity = asyncPost(requestInfo, callback, isPost);
                break;
        }
        return cancelableEntity;
    }

    @Override
    public <T> T get(RequestInfo requestInfo, Class<T> clazz) throws Exception {
        String url = requestInfo.getUrl();
        Map<String, String> params = requestInfo.getParams();
        String response = sdkClient.newGetRequest().setUrl(url).setParams(params).execute().getBody();
        return parseResponse(response, clazz);
    }

    @Override
    public <T> T post(RequestInfo requestInfo, Class<T> clazz) throws Exception {
        String url = requestInfo.getUrl();
        Map<String, String> params = requestInfo.getParams();
        Context context = requestInfo.getPageContext();
        // Blocking posts take the kid from the shared HttpManager header configuration; a missing
        // or empty header selects the session request.
        String kid = HttpManager.getInstance().getConfiguration().getHeader("kid");
        if (!TextUtils.isEmpty(kid)) {
            String responseKid = sdkClient.createRequest(com.fenvolin.android.network.kdnetadapter.request.SafeRequest.class)
                    .setKid(kid)
                    .setEncrypt(true)
                    .setGzip(false)
                    .prepareParams(params)
                    .init(context)
                    .setUrl(url)
                    .execute()
                    .getBody();
            return parseResponse(responseKid, clazz);
        } else {
            String responseSession = sdkClient.createRequest(com.fenvolin.android.network.kdnetadapter.request.SessionRequest.class)
                    .applyParams(params)
                    .init(context)
                    .setUrl(url)
                    .execute()
                    .getBody();
            return parseResponse(responseSession, clazz);
        }
    }

    @Nullable
    private <T> T parseResponse(String response, Type type) {
        // A new Gson is built per call and fills only fields marked @Expose; a null body yields
        // null, and malformed JSON throws JsonSyntaxException.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .fromJson(response, type);
    }

    @Override
    public <T> T request(HttpMethod httpMethod, RequestInfo requestInfo, Class<T> clazz) throws Exception {
        T response = null;
        switch (httpMethod) {
            case GET:
                response = get(requestInfo, clazz);
                break;
            case POST:
            default:
                response = post(requestInfo, clazz);
                break;
        }
        return response;
    }

    @NonNull
    private <T> com.fenvolin.android.network.kdnetadapter.handler.JsonResponseHandler2 createCallback(final Callback.CommonCallback<T> callback, final boolean isPost) {
        return new com.fenvolin.android.network.kdnetadapter.handler.JsonResponseHandler2() {
            // Set once any body is delivered, so onFinish reports failure only when neither
            // onSuccess nor an onError with a message came first.
            private boolean answered;

            @Override
            public void onSuccess(Map map, String response) {
                answered = true;
                // The body string is cast unchecked to T, so callers must expect String or a
                // ClassCastException appears where the result is used.
                callback.onSuccess((T)response);
            }

            @Override
            public void onError(String url, int errCode, String errMsg, Exception cause) {
                // errMsg is the whole reply when its status is not 0; the caller reads that status
                // itself. Failures without a reply are reported in onFinish.
                if (!TextUtils.isEmpty(errMsg)) {
                    onSuccess(null, errMsg);
                }
                super.onError(url, errCode, errMsg, cause);
            }

            @Override
            public void onFinish(final String url) {
                super.onFinish(url);
                if (!answered) {
                    // A request with no reply becomes an error with HTTP code -1 and a message
                    // naming the URL.
                    callback.onFail(new IRequestError() {
                        @Override
                        public int getHttpErrorCode() {
                            return -1;
                        }

                        @Override
                        public String getErrorMsg() {
                            return "no reply from " + url;
                        }
                    });
                }
                // onFinished follows any failure report made here, so the caller sees the failure
                // before the finish.
                callback.onFinished();
            }
        };
    }

}
