/*
 * Drives one request from build to callback. start gets a Request2 from createRequest, which needs
 * StatisticsUtils.appContext and a subclass builder. It submits that request to RequestDispatcher
 * with the handler from createHandler and keeps the TaskHandle in call. Subclass handlers route
 * results into onResponse or onError, which pass them to callback and then clear call.
 */
package com.fenvolin.lib.analysis.request;

import android.content.Context;

import com.fenvolin.lib.analysis.codec.JsonParsingHandler;
import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.network.RequestDispatcher;
import com.fenvolin.lib.analysis.network.TaskHandle;
import com.fenvolin.lib.analysis.request.params.BaseParams;
import com.fenvolin.lib.analysis.response.JsonResponseHandler3;
import com.fenvolin.lib.analysis.response.ResponseError2;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class BaseRequest<T> {

	/**
	 * Volatile so that a null written by a subclass handler's onCancel is seen here; a null
	 * callback means nothing is delivered.
	 */
	protected volatile Callback2<T> callback;
	protected Map<String, String> params;
	protected TaskHandle call;
	
	
	public BaseRequest(Map<String, String> params, Callback2<T> callback) {
		this.params = params;
		this.callback = callback;
	}
	
	public interface Callback2<T> {
		public void onSuccess(T response);
		public void onFailure(JsonParsingHandler.ErrorResult error);
	}
	
	
	public TaskHandle start() {
		Request2 request = createRequest();
		
		if (null == request) {
			// With no application context, nothing is submitted, call keeps its old value and the
			// caller gets null.
			return null;
		}
		
		call = RequestDispatcher.submit(request, createHandler());
		
		return call;
	}
	
	protected abstract JsonResponseHandler3 createHandler();
	
	protected void onError(ResponseError2 error) {
		Callback2<T> cb = callback;
		// Delivery needs a live callback, a call not yet cleared, and call.cancel() returning
		// false. Because call is set to null afterwards, a second result from the same start is
		// dropped.
		if (cb != null && call != null) {
			if (!call.cancel()) {
				JsonParsingHandler.ErrorResult errorResult = new JsonParsingHandler.ErrorResult();
				errorResult.error = error;
				cb.onFailure(errorResult);
			}
		}
		call = null;
	}
	
	protected void onResponse(Header[] headers, JsonParsingHandler.Result<T> response) {
		Callback2<T> cb = callback;
		if (cb != null && call != null) {
			if (!call.cancel()) {
				cb.onSuccess(response.data);
			}
		}
		call = null;
	}
	
	protected abstract T parse(JSONObject json) throws Exception;
	
	protected abstract BaseParams createBuilder(Context con);
	
	protected Request2 createRequest() {
		Context context = StatisticsUtils.appContext;
		
		if (context == null) {
			return null;
		}
		
		BaseParams builder = createBuilder(context);
		
		if (params == null) {
			// Substituted so that addBodyParams always gets a map; the empty map also stays in the
			// field.
			params = new HashMap<String, String>();
		}
		
		builder.addBodyParams(params);
	
		return builder;
	}
}
