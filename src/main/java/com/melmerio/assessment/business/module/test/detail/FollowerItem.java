/*
 * Holds the data for the header row and passes view type 0 to DetailItem. followers and followed
 * are the only mutable fields, so they can change after construction while everything else stays
 * fixed. buildFollowerText turns the current follower count into the label.
 */
package com.melmerio.assessment.business.module.test.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * The header row: product image, name, state, initiator, follow state and the recent followers'
 * avatars (copied and never null).
 */
public class FollowerItem extends DetailItem {

    public final String imageUrl;
    public final String title;
    public final String state;
    public final String author;
    public final String projectId;
    public int followers;
    public boolean followed;
    public final boolean hasMore;
    public final List<String> avatars = new ArrayList<>();

    public FollowerItem(int index, String imageUrl, String title, String state, String author, String projectId,
            int followers, boolean followed, boolean hasMore, List<String> avatars) {
        super(0, index);
        this.imageUrl = imageUrl;
        this.title = title;
        this.state = state;
        this.author = author;
        this.projectId = projectId;
        this.followers = followers;
        this.followed = followed;
        this.hasMore = hasMore;
        // A null avatar list leaves the field as an empty list; otherwise the entries are copied,
        // so later changes to the caller's list do not reach this row.
        if (avatars != null) {
            this.avatars.addAll(avatars);
        }
    }

    /**
     * The count is read at call time, so 12 followers gives "12人关注"; call again after changing
     * followers to get the new text.
     */
    String buildFollowerText() {
        return followers + "人关注";
    }
}
