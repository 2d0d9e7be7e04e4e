package com.melmerio.assessment.business.module.cover.item;

/**
 * Row of type 5: the count of running projects, shown only when showCount is set.
 */
public class CoverToggleItem extends TypedItem {

    public final boolean showCount;
    public final int count;
    public final String text;

    public CoverToggleItem(int index, boolean showCount, int count, String text) {
        super(5, index);
        this.showCount = showCount;
        this.count = count;
        this.text = text;
    }
}
