/*
 * Declares two ways to send an API call: by API name plus a string parameter map, or by a request
 * object whose class carries an HttpRequest annotation. Each default method forwards to one of
 * those two, so the object forms all go through postRequest and the name forms all go through
 * sendRequest.
 */
package com.melmerio.assessment.service.http;

import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;

import java.util.Map;

public interface HttpService {

    <T> RequestHandle sendRequest(String apiname, Map<String, String> params, Callback.CommonCallback<T> callback);

    <T> RequestHandle postRequest(Object request, Callback.CommonCallback<T> callback);

    default <T> RequestHandle send(Object request, Callback.CommonCallback<T> callback) {
        return postRequest(request, callback);
    }

    default <T> RequestHandle request(Object request, Callback.CommonCallback<T> callback) {
        return postRequest(request, callback);
    }

    default <T> RequestHandle execute(Object request, Callback.CommonCallback<T> callback) {
        return postRequest(request, callback);
    }

    /**
     * These two carry no endpoint of their own: the URL comes from the request object's
     * HttpRequest annotation like any other postRequest call.
     */
    default <T> RequestHandle searchArticles(Object request, Callback.CommonCallback<T> callback) {
        return postRequest(request, callback);
    }

    default <T> RequestHandle fetchMyFeedback(Object request, Callback.CommonCallback<T> callback) {
        return postRequest(request, callback);
    }

    /**
     * request and execute are overloaded: a call with a String, a Map and a callback binds to the
     * name forms, one with an Object and a callback binds to the postRequest forms.
     */
    default <T> RequestHandle post(String apiname, Map<String, String> params, Callback.CommonCallback<T> callback) {
        return sendRequest(apiname, params, callback);
    }

    default <T> RequestHandle request(String apiname, Map<String, String> params, Callback.CommonCallback<T> callback) {
        return sendRequest(apiname, params, callback);
    }

    default <T> RequestHandle execute(String apiname, Map<String, String> params, Callback.CommonCallback<T> callback) {
        return sendRequest(apiname, params, callback);
    }
}
