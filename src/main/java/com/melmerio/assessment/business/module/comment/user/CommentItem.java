package com.melmerio.assessment.business.module.comment.user;

import android.text.TextUtils;

import com.melmerio.assessment.base.view.ItemModel;

/**
 * One comment of the user with the article it was made on. Only status 1 with a link opens the
 * article; otherwise a non-empty hint is shown.
 */
public class CommentItem extends ItemModel {

    public final String body;
    public final String imageUrl;
    public final String title;
    public final String time;
    public final String linkUrl;
    public final int status;
    public final String hint;

    public CommentItem(int index, String body, String imageUrl, String title, String time) {
        this(index, body, imageUrl, title, time, null, 1, null);
    }

    public CommentItem(int index, String body, String imageUrl, String title, String time,
                       String linkUrl, int status, String hint) {
        super(index);
        this.body = body;
        this.imageUrl = imageUrl;
        this.title = title;
        this.time = time;
        this.linkUrl = linkUrl;
        this.status = status;
        this.hint = hint;
    }

    public boolean canOpenArticle() {
        return status == 1 && !TextUtils.isEmpty(linkUrl);
    }

    public boolean shouldShowHint() {
        return !TextUtils.isEmpty(hint);
    }
}
