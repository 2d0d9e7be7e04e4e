package com.melmerio.assessment.business.module.cover.item;

/**
 * Row of type 7: a section title.
 */
public class CoverTitleItem extends TypedItem {

    public final String text;

    public CoverTitleItem(int index, String text) {
        super(7, index);
        this.text = text;
    }
}
