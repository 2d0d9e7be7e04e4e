/*
 * Holds one string key, set once by the constructor and never changed.
 */
package com.melmerio.assessment.business.module.test.detail;

public class StringKey {

    public final String key;

    public StringKey(String key) {
        this.key = key;
    }
}
