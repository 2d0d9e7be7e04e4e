package com.melmerio.assessment.business.module.cover.item;

/**
 * Row of type 9: an image that opens its tag link.
 */
public class CoverTagItem extends TypedItem {

    public final String tag;

    public CoverTagItem(int index, String tag) {
        super(9, index);
        this.tag = tag;
    }
}
