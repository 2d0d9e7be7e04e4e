/*
 * Adapts parsed JSON object responses to typed results. onSuccess runs the subclass's
 * parseResponse and wraps a non-null value in a Result together with any "path" response header
 * before handing it on. A null value or a parse exception becomes a ResponseError2 with status 200
 * and goes to onError, the same route taken by errors from the lower layer.
 */
package com.fenvolin.lib.analysis.codec;

import android.text.TextUtils;

import com.fenvolin.lib.analysis.response.JsonResponseHandler2;
import com.fenvolin.lib.analysis.response.ResponseError2;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 此类用于帮助解析json结构
 */
public abstract class JsonParsingHandler<T> extends JsonResponseHandler2 {
	
	@Override
	public final void onError(Request2 request, Header[] headers,ResponseError2 error) {
		handleError(request, headers, error);
	}

	@Override
	public final void onSuccess(Request2 request, Header[] headers,JSONObject rawJsonResponse) {
		Result<T> result;
		try {
			T parsedResponse = parseResponse(rawJsonResponse);
			if (parsedResponse == null) {
				handleError(request, headers, new ResponseError2(request, 200,new RuntimeException("Request was successful, but parse the response data returned empty，data["+ rawJsonResponse.toString() +"]")));
				return;
			}
			result = new Result<T>();
			result.data = parsedResponse;
			String path = getPath(headers);
			if (!TextUtils.isEmpty(path)) {
				result.path = path;
			}
		} catch (Exception err) {
			handleError(request, headers, new ResponseError2(request, 200, err));
			return;
		}

		try {
			// Exceptions from the subclass's success callback are only logged and never turned
			// into an onError call.
			onSuccess(headers, result);
		} catch (Exception err) {
			logger.error("An exception occurred in the success callback", err);
		}
	}

	protected abstract T parseResponse(final JSONObject rawJsonResponse)
			throws Exception;

	private void handleError(Request2 request, Header[] headers,ResponseError2 error) {
		// The subclass hears about the error before it is logged.
		onError(headers, error);
		if(error!=null){
			logger.debug(error.toString());
		}
	}

	protected abstract void onError(Header[] headers, ResponseError2 error);

	protected abstract void onSuccess(Header[] headers, Result<T> result);

	private String getPath(Header[] headers) {
		return getHeaderValue(headers, "path");
	}

	/**
	 * Names match case-insensitively and the first match wins; null headers or an empty name give
	 * null.
	 */
	private String getHeaderValue(Header[] headers, String name) {
		if (headers == null || TextUtils.isEmpty(name)) {
			return null;
		}

		for (int i = 0; i < headers.length; i++) {
			if (headers[i].getName().equalsIgnoreCase(name)) {
				return headers[i].getValue();
			}
		}

		return null;
	}

	public static class Result<ResponseType> {
		public ResponseType data;
		public String path;
	}

	public static class ErrorResult {
		public ResponseError2 error;
	}
}
