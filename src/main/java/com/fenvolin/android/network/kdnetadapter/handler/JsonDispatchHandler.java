/*
 * Classifies the decrypted body text from the byte handler as JSON. Empty bodies and unparseable
 * text go to reportError, objects go to onJsonObject and arrays to onJsonArray, while bare
 * strings, other values and exceptions go to onError. onResponse and handleException are final
 * here, so subclasses plug in through reportError and the two JSON hooks.
 */
package com.fenvolin.android.network.kdnetadapter.handler;

import android.text.TextUtils;

import com.fenvolin.lib.monitor.MonitorConstants;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json数据解析
 */
public class JsonDispatchHandler extends BaseResponseHandler {

    /**
     * Empty by default; an override gets the raw body text and an error type along with the
     * exception.
     */
    public void reportError(String url, int httpStatusCode, String data, MonitorConstants.ErrorType errorType, Exception error){}

    @Override
    final void onResponse(String url, String responseBody, Map<String, String> headers, int httpStatusCode) {
        super.onResponse(url, responseBody, headers, httpStatusCode);

        try{
            if(TextUtils.isEmpty(responseBody)) {
                String errorMsg = "Request was successful, but parse the response data returned empty";
                this.reportError(url, httpStatusCode, responseBody, MonitorConstants.ErrorType.ERROR_PROXY, new Exception(errorMsg));
                return;
            }

            Object responseJSON = parseJson(responseBody);
            if(responseJSON == null){
                String errorMsg = "Response cannot be parsed as JSON data，data["+responseBody+"]";
                this.reportError(url, httpStatusCode, responseBody, MonitorConstants.ErrorType.ERROR_PROXY, new Exception(errorMsg));
            } else if (responseJSON instanceof JSONObject) {
                this.onJsonObject(url, httpStatusCode, headers, (JSONObject) responseJSON);
            } else if(responseJSON instanceof JSONArray){
                this.onJsonArray(url, httpStatusCode, headers, (JSONArray) responseJSON);
            } else if (responseJSON instanceof String) {
                // Text that does not start with { or [ comes back from parseJson as the untrimmed
                // string, so it lands here and goes to onError instead of reportError.
                onError(url, httpStatusCode, new JSONException("Response cannot be parsed as JSON data，data["+responseJSON+"]"));
            } else {
                onError(url, httpStatusCode, new JSONException("Unexpected response type " + responseJSON.getClass().getName()));
            }
        }catch (Exception e){
            // Exceptions from tokenizing or from the hooks end here; for example, malformed text
            // such as {"a": makes nextValue throw a JSONException.
            this.onError(url, httpStatusCode, e);
        }

    }

    @Deprecated
    public void onJsonArray(String url, int httpStatusCode, Map<String, String> headers, JSONArray responseJSON){}

    public void onJsonObject(String url, int httpStatusCode, Map<String, String> headers, JSONObject responseJSON){}

    /**
     * Only text whose trimmed form starts with { or [ is tokenized, and only its first value is
     * read. For example, "  [1,2]  " yields a JSONArray, while "ok" is returned unchanged as a
     * String.
     */
    private Object parseJson(String responseBody) throws JSONException {
        Object responseJSON = null;
        if(!TextUtils.isEmpty(responseBody)){
            String trimmed = responseBody.trim();
            responseJSON = trimmed;
            Object parsed;
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                parsed = new JSONTokener(trimmed).nextValue();
            } else {
                parsed = responseBody;
            }
            if(parsed != null)
                responseJSON = parsed;
        }
        return responseJSON;
    }

    @Override
    public final void handleException(int httpStatusCode, Exception error) {
        super.handleException(httpStatusCode, error);
    }
}
