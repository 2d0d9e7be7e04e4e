/*
 * Holds one string key; SummaryItem keeps its photos as a list of these.
 */
package com.melmerio.assessment.business.module.test.detail;

public class TagKey {

    public final String key;

    public TagKey(String key) {
        this.key = key;
    }
}
