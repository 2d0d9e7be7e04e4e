package com.melmerio.assessment.business.module.test.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * The header row: product image, name, state, initiator, follow state and the recent followers'
 * avatars (tags, copied and never null).
 */
public class FollowerItem extends DetailItem {

    public final String nickname;
    public final String avatarUrl;
    public final String content;
    public final String date;
    public final String source;
    public int followers;
    public boolean liked;
    public final boolean verified;
    public final List<String> tags = new ArrayList<>();

    public FollowerItem(int index, String nickname, String avatarUrl, String content, String date, String source,
            int followers, boolean liked, boolean verified, List<String> tags) {
        super(0, index);
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.content = content;
        this.date = date;
        this.source = source;
        this.followers = followers;
        this.liked = liked;
        this.verified = verified;
        if (tags != null) {
            this.tags.addAll(tags);
        }
    }

    String buildFollowerText() {
        return followers + "人关注";
    }
}
