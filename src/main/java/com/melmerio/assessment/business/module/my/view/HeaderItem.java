/*
 * Value for the list's header row. equals and hashCode combine the base ListItem comparison with
 * the avatar URL and nickname, so MyItemDiffCallback sees a header change when either one differs.
 */
package com.melmerio.assessment.business.module.my.view;

/**
 * Header row, type code 0, with an avatar URL and a nickname.
 */
public class HeaderItem extends ListItem {

    public final String avatarUrl;
    public final String nickname;

    public HeaderItem(int mIndex, String avatarUrl, String nickname) {
        super(0, mIndex);
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so only exact HeaderItem instances compare equal.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HeaderItem that = (HeaderItem) o;

        // Null avatarUrl matches only null.
        if (avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null) return false;
        return nickname != null ? nickname.equals(that.nickname) : that.nickname == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Null fields add 0, keeping the hash consistent with equals treating two nulls as equal.
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        return result;
    }
}
