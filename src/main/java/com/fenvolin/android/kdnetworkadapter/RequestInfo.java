/*
 * Holds the URL, HTTP method and parameters of one request, filled in through the nested Builder.
 * The Builder writes straight into a single instance it creates once. build therefore returns that
 * same object on every call, and later Builder calls still change it.
 */
package com.fenvolin.android.kdnetworkadapter;

import android.content.Context;

import com.fenvolin.weishop.network.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * What HttpManager hands to the HttpService. Headers and page context are never set here, so
 * their getters give null.
 */
public class RequestInfo {

    private String url;
    private HttpMethod httpMethod;
    /**
     * Starts as an empty map so addParams can merge into it. Passing a null map to addParams makes
     * putAll throw.
     */
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> headers;
    private Context pageContext;

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Context getPageContext() {
        return pageContext;
    }

    public static class Builder {

        private final RequestInfo requestInfo = new RequestInfo();

        public Builder url(String url) {
            requestInfo.url = url;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            requestInfo.params.putAll(params);
            return this;
        }

        public Builder httpMethod(HttpMethod httpMethod) {
            requestInfo.httpMethod = httpMethod;
            return this;
        }

        public RequestInfo build() {
            return requestInfo;
        }
    }
}
