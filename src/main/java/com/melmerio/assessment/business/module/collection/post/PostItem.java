/*
 * Holds the data of one saved article card; every field is set once in the constructor and never
 * changes.
 */
package com.melmerio.assessment.business.module.collection.post;

/**
 * 文章收藏: an article card, view type 1.
 */
public class PostItem extends SpacerItem {

    public final String avatarUrl;
    public final String author;
    public final String imageUrl;
    public final String title;
    public final String content;
    public final String detailUrl;
    public final int commentCount;
    public final int praiseCount;

    public PostItem(int id, String avatarUrl, String author, String imageUrl, String title, String content,
                    String detailUrl, int commentCount, int praiseCount) {
        // The id goes to SpacerItem together with the view type.
        super(1, id);
        this.avatarUrl = avatarUrl;
        this.author = author;
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.commentCount = commentCount;
        this.praiseCount = praiseCount;
    }
}
