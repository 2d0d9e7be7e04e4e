/*
 * Sends a GET with no body, turning params into query parameters on the URL.
 */
package com.fenvolin.android.network.request;

import okhttp3.RequestBody;
import okhttp3.Request;

import android.net.Uri;

import java.util.Map;

/**
 * Extends the raw BaseRequest, so inherited setters return BaseRequest, not GetRequest.
 */
@RequestType(value = GetRequest.class)
public class GetRequest extends BaseRequest {

    public GetRequest() {
        this.method = "GET";
    }

    @Override
    public RequestBody buildBody() {
        return null;
    }

    @Override
    public Request buildCall(RequestBody requestBody) {
        if (params != null) {
            // The URL with the query is stored back into the url field.
            url = appendQuery(url, params);
        }
        return requestBuilder.get()
                .url(url)
                .tag(tag)
                .headers(buildHeaders())
                .build();
    }


    private String appendQuery(String url, Map<String, String> params) {
        if (url != null && params != null && !params.isEmpty()) {
            Uri originUri = Uri.parse(url);
            Uri.Builder appendedBuilder = originUri.buildUpon();
            for (String key : params.keySet()) {
                appendedBuilder.appendQueryParameter(key, params.get(key));
            }
            originUri = appendedBuilder.build();
            url = originUri.toString();
        }
        return url;
    }

}
