/*
 * Holds the data of one article row with a picture. Its fields are CoverDetailItem's plus
 * imageUrl, all fixed at construction.
 */
package com.melmerio.assessment.business.module.cover.item;

/**
 * Row of type 8: an article with a picture, under its author's avatar and name.
 */
public class CoverProductItem extends TypedItem {

    public final String avatarUrl;
    public final String author;
    public final String imageUrl;
    public final String title;
    public final String time;
    public final String linkUrl;
    public final int commentCount;
    public final String badge;
    public final boolean showDivider;

    public CoverProductItem(int index, String avatarUrl, String author, String imageUrl, String title, String time,
                            String linkUrl, int commentCount, String badge, boolean showDivider) {
        // Passes type 8 and the index, which CoverDiffCallback uses to pair old and new rows.
        super(8, index);
        this.avatarUrl = avatarUrl;
        this.author = author;
        this.imageUrl = imageUrl;
        this.title = title;
        this.time = time;
        this.linkUrl = linkUrl;
        this.commentCount = commentCount;
        this.badge = badge;
        this.showDivider = showDivider;
    }
}
