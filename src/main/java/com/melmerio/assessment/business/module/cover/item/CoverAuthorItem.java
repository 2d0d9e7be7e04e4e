package com.melmerio.assessment.business.module.cover.item;

/**
 * Row of type 12: a report picture with two labels and its link.
 */
public class CoverAuthorItem extends TypedItem {

    public final String imageUrl;
    public final String primaryLabel;
    public final String secondaryLabel;
    public final String linkUrl;

    public CoverAuthorItem(int index, String imageUrl, String primaryLabel, String secondaryLabel, String linkUrl) {
        super(12, index);
        this.imageUrl = imageUrl;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.linkUrl = linkUrl;
    }
}
