/*
 * Wraps a single String in a public, reassignable field.
 */
package com.melmerio.assessment.business.module.message.text;

public class StringHolder {
    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
