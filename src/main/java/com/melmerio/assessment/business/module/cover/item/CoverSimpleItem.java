/*
 * Holds one article title and its link, and compares rows by value.
 */
package com.melmerio.assessment.business.module.cover.item;

import java.util.Objects;

/**
 * Row of type 2: an article title and its link.
 */
public class CoverSimpleItem extends TypedItem {

    public final String text;
    public final String url;

    public CoverSimpleItem(int index, String text, String url) {
        super(2, index);
        this.text = text;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        // The base check runs first, then the type check; text and url are compared only when both
        // pass, and null equals null.
        if (!super.equals(o) || !(o instanceof CoverSimpleItem)) {
            return false;
        }
        CoverSimpleItem that = (CoverSimpleItem) o;
        return Objects.equals(text, that.text) && Objects.equals(url, that.url);
    }
}
