package com.melmerio.assessment.base.network;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Encapsulation of request parameter, including requested url, http method,
 * http headers and http params.
 *
 */
public class BaseRequestParams {
    /**
     * Set only by the constructors and adders; headers and params stay null until the first add
     * call.
     */
    private String mUrl;
    private Map<String, String> mHeaders;
    private Map<String, String> mParams;
    private HttpMethod2 mMethod;

    /**
     * Constructor using the POST method.
     * 
     * @param url
     *            the url
     */
    public BaseRequestParams(String url) {
        // A request built from only a URL always uses POST.
        this(url, HttpMethod2.POST);
    }

    /**
     * @param url
     *            the url
     * @param method
     *            the http method
     */
    public BaseRequestParams(String url, HttpMethod2 method) {
        mUrl = url;
        mMethod = method;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Null until addHeader or addHeaders has run at least once, even if that call passed an empty
     * map.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Null until addParam or addParams has run, so callers must check for null before iterating.
     */
    public Map<String, String> getParams() {
        return mParams;
    }

    public HttpMethod2 getMethod() {
        return mMethod;
    }

    /**
     * Add string kv into the params, null value and null key are allowed
     * 
     * @param key the parameter name, null is allowed
     * @param value the parameter value, null is allowed
     */
    public void addParam(String key, String value) {
        if (mParams == null) {
            // An IdentityHashMap compares keys by reference, so two equal but distinct key strings
            // are kept as separate entries.
            mParams = new IdentityHashMap<String, String>();
        }

        mParams.put(key, value);
    }

    /**
     * Add string kv pairs into the params
     *
     * @param params The key value pairs to add
     */
    public void addParams(Map<String, String> params) {
        // The map is created before the empty check, so after this call getParams is never null,
        // even when params was null or empty.
        if (mParams == null) {
            mParams = new IdentityHashMap<String, String>();
        }

        if (params == null || params.size() == 0) {
            return;
        }

        mParams.putAll(params);
    }

    /**
     * add HTTP headers into the request header
     * 
     * @param headers Headers to add
     */
    public void addHeaders(Map<String, String> headers) {
        if (mHeaders == null) {
            // HashMap keys by equals, so adding the same header name twice keeps only the last
            // value.
            mHeaders = new HashMap<String, String>();
        }

        if (headers == null || headers.size() == 0) {
            return;
        }

        mHeaders.putAll(headers);

    }

    /**
     * Add a HTTP header into request header
     * 
     * @param name
     *            the key of the header
     * @param value
     *            the value of the header
     */
    public void addHeader(String name, String value) {
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }

        mHeaders.put(name, value);
    }
}
