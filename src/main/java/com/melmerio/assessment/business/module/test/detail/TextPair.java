/*
 * A pair of final strings, name and value; GroupItem holds its standards as these.
 */
package com.melmerio.assessment.business.module.test.detail;

public class TextPair {

    public final String name;
    public final String value;

    public TextPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
