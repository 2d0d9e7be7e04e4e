package com.melmerio.assessment.service.http;

import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;

import java.util.Map;

/**
 * Sends API calls either by name and parameter map or from an object annotated with HttpRequest.
 */
public interface HttpService {

    <T> RequestHandle sendRequest(String apiname, Map<String, String> params, Callback.CommonCallback<T> callback);

    <T> RequestHandle postRequest(Object request, Callback.CommonCallback<T> callback);
}
