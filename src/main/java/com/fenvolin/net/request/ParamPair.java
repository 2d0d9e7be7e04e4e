/*
 * Holds one key/value string pair, exposed through getters only.
 */
package com.fenvolin.net.request;

public class ParamPair {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
