/*
 * Holds the URL, HTTP method, headers and parameters for one request: the constructors fix the URL
 * and method, the add methods fill the two maps, creating each map on first use, and the getters
 * hand out the same map objects. Headers are kept in a HashMap. Parameters are kept in an
 * IdentityHashMap, which compares keys by reference, so two distinct String objects with equal
 * text are stored as two separate parameters.
 */
package com.melmerio.assessment.network;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class BaseRequestParams {
    private String mUrl;

    private Map<String, String> mParams;

    private Map<String, String> mHeaders;

    private HttpMethod mMethod;

    /**
     * When no method is given, the method defaults to POST.
     */
    public BaseRequestParams(String url) {
        this(url, HttpMethod.POST);
    }

    public BaseRequestParams(String url, HttpMethod method) {
        this.mUrl = url;
        this.mMethod = method;
    }

    /**
     * getHeaders returns null until an add method has run at least once.
     */
    public void addHeader(String name, String value) {
        if (this.mHeaders == null) {
            this.mHeaders = new HashMap<String, String>();
        }
        this.mHeaders.put(name, value);
    }

    /**
     * The map is created even when the argument is null or empty, so after this call getHeaders is
     * never null.
     */
    public void addHeaders(Map<String, String> headers) {
        if (this.mHeaders == null) {
            this.mHeaders = new HashMap<String, String>();
        }

        if (headers == null || headers.size() == 0) {
            return;
        }

        this.mHeaders.putAll(headers);
    }

    /**
     * Keys are matched by identity here, so adding the same literal twice replaces the value, but
     * adding a newly built equal string adds a second entry.
     */
    public void addParam(String name, String value) {
        if (mParams == null) {
            mParams = new IdentityHashMap<String, String>();
        }
        this.mParams.put(name, value);
    }

    public void addParams(Map<String, String> params) {
        if (this.mParams == null) {
            this.mParams = new IdentityHashMap<String, String>();
        }

        if (params == null || params.size() == 0) {
            return;
        }

        this.mParams.putAll(params);
    }

    public Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    public HttpMethod getMethod() {
        return this.mMethod;
    }

    public Map<String, String> getParams() {
        return this.mParams;
    }

    public String getUrl() {
        return this.mUrl;
    }
}
