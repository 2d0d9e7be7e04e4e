/*
 * Turns a decoded text response into JSON callbacks. The final onSuccess rejects empty text,
 * parses the rest, and routes a JSONObject or JSONArray to the matching onSuccess overload;
 * anything else, including non-JSON text, goes to onFailure with the original status code. Any
 * Exception or Error thrown on the way, including one from the subclass's own success overloads,
 * also ends in onFailure carrying the raw content.
 */
package com.fenvolin.lib.analysis.response;

import android.text.TextUtils;

import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.exception.EmptyResponseException;
import com.fenvolin.lib.analysis.exception.JsonParseException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonResponseHandler3 extends StringResponseHandler{

	@Override
	public final void onSuccess(Request2 request, int statusCode, Header[] headers,String content) {
	try{
		if (TextUtils.isEmpty(content)) {
			throw new EmptyResponseException("Request was successful, but parse the response data returned empty");
		}
		Object jsonResponse = parseJson(content);
		if (jsonResponse == null) {
			throw new JsonParseException("Response cannot be parsed as JSON data，data[" + content + "]");
		}
		if (jsonResponse instanceof JSONObject) {
			notifySuccess(request, statusCode, headers,(JSONObject) jsonResponse);
		} else if (jsonResponse instanceof JSONArray) {
			notifySuccess(request, statusCode, headers,(JSONArray) jsonResponse);
		} else if (jsonResponse instanceof String) {
			// Plain text such as "OK" arrives here and is passed on exactly as received.
			notifyFailure(request, statusCode, headers,(String) jsonResponse, new JSONException("Response cannot be parsed as JSON data，data[" +  jsonResponse + "]"));
		} else {
			notifyFailure(request, statusCode, headers,content, new JSONException("Unexpected response type "+ jsonResponse.getClass().getName()));
		}
	}catch(Exception ex){
		// Also catches exceptions thrown inside the subclass's onSuccess overloads, which then see
		// their own failure reported through onFailure.
		notifyFailure(request, statusCode, headers,content, ex);
	}catch(Error er){
		notifyFailure(request, statusCode, headers,content, er);
	}
	}

	public void onSuccess(Request2 request, int statusCode, Header[] headers,JSONObject response) {
		// Override to implement
	}

	public void onSuccess(Request2 request, int statusCode, Header[] headers,JSONArray response) {
		// Override to implement
	}

	@Override
	public void onFailure(Request2 request, int statusCode, Header[] headers,String rawJsonData, Throwable error) {
		// Override to implement
	}
	
	private void notifySuccess(Request2 request, int statusCode,Header[] headers, JSONObject response){
		onSuccess(request, statusCode, headers,response);
	}

	private void notifySuccess(Request2 request, int statusCode,Header[] headers, JSONArray response){
		onSuccess(request, statusCode, headers,response);
	}

	private void notifyFailure(Request2 request, int statusCode,Header[] headers, String rawJsonData, Throwable error){
		onFailure(request, statusCode, headers,rawJsonData, error);
	}
	
	private Object parseJson(String data) throws JSONException {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		String trimmed = data.trim();
		Object result = trimmed;
		Object parsed;
		// Only text starting with '{' or '[' after trimming is parsed; the tokener reads one
		// value, and malformed input throws a JSONException that onSuccess turns into onFailure.
		if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
			parsed = new JSONTokener(trimmed).nextValue();
		} else {
			// 非JSON数据时返回原始内容
			parsed = data;
		}
		if (parsed != null) {
			result = parsed;
		}

		return result;
	}
}
