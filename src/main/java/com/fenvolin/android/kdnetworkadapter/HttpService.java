package com.fenvolin.android.kdnetworkadapter;

import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.CancelableEntity;
import com.fenvolin.weishop.network.HttpMethod;

/**
 * Carries out the requests HttpManager forwards. The boolean of the async methods is true when
 * the callback should run on the main thread.
 */
public interface HttpService {

    <T> CancelableEntity asyncGet(RequestInfo requestInfo, Callback.CommonCallback<T> callback, boolean onUiThread);

    <T> CancelableEntity asyncPost(RequestInfo requestInfo, Callback.CommonCallback<T> callback, boolean onUiThread);

    <T> CancelableEntity asyncRequest(HttpMethod method, RequestInfo requestInfo, Callback.CommonCallback<T> callback, boolean onUiThread);

    <T> T get(RequestInfo requestInfo, Class<T> clazz) throws Exception;

    <T> T post(RequestInfo requestInfo, Class<T> clazz) throws Exception;

    <T> T request(HttpMethod method, RequestInfo requestInfo, Class<T> clazz) throws Exception;
}
