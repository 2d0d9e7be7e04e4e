package com.melmerio.assessment.business.module.test.detail;

/**
 * An image url and its caption.
 */
public class PairKey {

    public final String url;
    public final String value;

    public PairKey(String url, String value) {
        this.url = url;
        this.value = value;
    }
}
