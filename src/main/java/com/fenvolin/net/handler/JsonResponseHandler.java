/*
 * Parses the UTF-8 text from TextReponseHandler into a JSONObject for the JSONObject onSuccess
 * overload. Empty text, a top-level value that is not an object, or malformed JSON goes to
 * onFailure with the raw text.
 */
package com.fenvolin.net.handler;

import android.text.TextUtils;

import com.fenvolin.net.request.IRequest;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 将返回的字符串解析为JSONObject；其他内容交给 onFailure
 */
public class JsonResponseHandler extends TextReponseHandler {

    public void onSuccess(IRequest request, int statusCode, Header[] headers, JSONObject response) { }

    /**
     * Anything thrown here, also by a subclass's onSuccess, goes to onFailure with the raw text.
     */
    @Override
    public final void onSuccess(IRequest request, int statusCode, Header[] headers, String content) {
        try {
            // The text is trimmed before parsing; "[1]" yields a JSONArray and empty text yields
            // null, and both fail the object check below.
            Object json = TextUtils.isEmpty(content) ? null : new JSONTokener(content.trim()).nextValue();
            if (!(json instanceof JSONObject)) {
                throw new JSONException("Response cannot be parsed as JSON data，data[" + content + "]");
            }
            onSuccess(request, statusCode, headers, (JSONObject) json);
        } catch (Throwable t) {
            onFailure(request, statusCode, headers, content, t);
        }
    }
}
