/*
 * Holds one discussion entry for a detail list. Author and text fields are set once in the
 * constructor, while like, comment and ownership state are changed by callers afterwards. The
 * constructor copies the given photo and comment lists into new lists. equals and hashCode combine
 * the DetailItem part with nearly every field, so two snapshots compare equal only when their
 * visible state matches.
 */
package com.melmerio.assessment.business.module.test.detail;

import java.util.ArrayList;
import java.util.List;

public class DiscussGroupItem extends DetailItem {

    public final int itemId;
    public final String avatarUrl;
    public final String nickname;
    public final String content;
    public final String timeText;
    public final boolean isAuthor;
    /**
     * Never null after construction, because the constructor always installs a fresh list, which
     * is empty when null or an empty list was passed. Later edits to the caller's list do not show
     * here.
     */
    public List<StringKey> photos;
    public List<IdKey> comments;

    /**
     * likeCount, liked, isMine and commentCount start at 0 or false, and callers set them after
     * construction.
     */
    public int likeCount;
    public boolean liked;
    public boolean isMine;
    public int commentCount;
    public String userId;
    /**
     * hasMore is left out of hashCode as well as equals, so flipping it keeps the item equal and
     * keeps the same hash.
     */
    public boolean hasMore;

    /**
     * index goes to DetailItem, while the likeCount field here always starts at 0.
     */
    public DiscussGroupItem(int index, int itemId, String avatarUrl, String nickname, String content,
            String timeText, boolean isAuthor, List<StringKey> photos, List<IdKey> comments) {
        // Passes 101 and index to the DetailItem constructor, so every DiscussGroupItem carries
        // the same first value there.
        super(101, index);
        this.itemId = itemId;
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        this.content = content;
        this.timeText = timeText;
        this.likeCount = 0;
        this.commentCount = 0;
        this.liked = false;
        this.isMine = false;
        this.isAuthor = isAuthor;
        // The argument is copied rather than kept, so the item owns its list. A null argument
        // yields an empty list instead of null.
        this.photos = new ArrayList<>();
        if (photos != null && !photos.isEmpty()) {
            this.photos.addAll(photos);
        }
        this.comments = new ArrayList<>();
        if (comments != null && !comments.isEmpty()) {
            this.comments.addAll(comments);
        }
        // userId starts as an empty string, not null, so equals and hashCode take their non-null
        // branch until a caller assigns null.
        this.userId = "";
    }


    /**
     * Mutable fields are compared too, so changing likeCount, liked, isMine, commentCount or userId
     * makes this unequal to an earlier copy. hasMore is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality first requires DetailItem's own equals to hold for both objects.
        if (!super.equals(o)) return false;

        DiscussGroupItem that = (DiscussGroupItem)o;

        if (itemId != that.itemId) return false;
        if (likeCount != that.likeCount) return false;
        if (liked != that.liked) return false;
        if (isMine != that.isMine) return false;
        if (commentCount != that.commentCount) return false;
        if (isAuthor != that.isAuthor) return false;
        if (avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null) return false;
        if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (timeText != null ? !timeText.equals(that.timeText) : that.timeText != null) return false;
        // List equality goes element by element in order, through the IdKey and StringKey equals,
        // so the same photos in another order make two items unequal.
        if (comments != null ? !comments.equals(that.comments) : that.comments != null) return false;
        if (photos != null ? !photos.equals(that.photos) : that.photos != null) return false;
        return userId != null ? userId.equals(that.userId) : that.userId == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with the multiplier 31, so equal items hash equal.
        // Because mutable fields are included, the hash changes whenever they change, which
        // matters while an item is a key in a hash-based set or map.
        int result = super.hashCode();
        result = 31 * result + itemId;
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (timeText != null ? timeText.hashCode() : 0);
        result = 31 * result + likeCount;
        result = 31 * result + (liked ? 1 : 0);
        result = 31 * result + (isMine ? 1 : 0);
        result = 31 * result + commentCount;
        result = 31 * result + (isAuthor ? 1 : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + (photos != null ? photos.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }
}
