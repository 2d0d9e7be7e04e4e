/*
 * Enumerates the two HTTP methods, each carrying the exact method name returned by toString.
 */
package com.melmerio.assessment.base.network;

/**
 * Define HTTP methods
 *
 */
public enum HttpMethod2 {

    GET("GET"),

    /**
     * HTTP POST method.
     */
    POST("POST");

    private final String mValue;

    private HttpMethod2(String value) {
        mValue = value;
    }

    public String toString() {
        return mValue;
    }

}
