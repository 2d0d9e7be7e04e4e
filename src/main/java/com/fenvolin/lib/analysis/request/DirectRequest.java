/*
 * Request base whose handler passes results straight to BaseRequest.onResponse and onError, on
 * whichever thread the handler calls them. Parsing is left to the subclass parse.
 */
package com.fenvolin.lib.analysis.request;

import com.fenvolin.lib.analysis.codec.JsonParsingHandler;
import com.fenvolin.lib.analysis.response.JsonResponseHandler3;
import com.fenvolin.lib.analysis.response.ResponseError2;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class DirectRequest<T> extends BaseRequest<T> {
	
	public DirectRequest(Map<String, String> params, BaseRequest.Callback2<T> callback) {
		super(params, callback);
	}

	@Override
	protected JsonResponseHandler3 createHandler() {
		return new JsonParsingHandler<T>() {
			@Override
			protected void onSuccess(Header[] headers, JsonParsingHandler.Result<T> response) {
				DirectRequest.this.onResponse(headers, response);
			}
			@Override
			protected void onError(Header[] headers, ResponseError2 error) {
				DirectRequest.this.onError(error);
			}
			@Override
			protected T parseResponse(JSONObject json) throws Exception {
				return DirectRequest.this.parse(json);
			}
			@Override
			public void onCancel() {
				super.onCancel();
				// Clearing the shared callback makes any later onResponse or onError for this
				// request skip delivery.
				DirectRequest.this.callback = null;
			}
		};
	}
	
}
