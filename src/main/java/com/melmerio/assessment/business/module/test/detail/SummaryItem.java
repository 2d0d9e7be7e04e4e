package com.melmerio.assessment.business.module.test.detail;

import java.util.List;

/**
 * A live entry: title is its id, subtitle the text, author the time label, likes the time colour,
 * date the video url, views the time icon, tags the photos; position is the like count and
 * selected whether the user liked it.
 */
public class SummaryItem extends DetailItem {

    public final String title;
    public final String subtitle;
    public final String author;
    public final int likes;
    public final String date;
    public final int views;
    public final List<TagKey> tags;
    public int position;
    public boolean selected;

    public SummaryItem(int index, String title, String subtitle, String author, int likes, String date, int views,
            List<TagKey> tags) {
        super(40, index);
        this.title = title;
        this.subtitle = subtitle;
        this.author = author;
        this.likes = likes;
        this.date = date;
        this.views = views;
        this.tags = tags;
    }
}
