package com.melmerio.assessment.business.module.my.item;

public class TitleItem extends BaseItem {

    public final String avatarUrl;
    public final String nickname;

    /**
     * The type is fixed at 0; avatarUrl and nickname may be null.
     */
    public TitleItem(int index, String avatarUrl, String nickname) {
        super(0, index);

        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
    }

    /**
     * Matches need the same class, super.equals, and equal avatarUrl and nickname. A null field
     * matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TitleItem titleItem = (TitleItem) o;

        if (avatarUrl != null ? !avatarUrl.equals(titleItem.avatarUrl) : titleItem.avatarUrl != null) return false;
        return nickname != null ? nickname.equals(titleItem.nickname) : titleItem.nickname == null;

    }

    /**
     * Example: with avatarUrl and nickname both null, the result is 31 * (31 * super.hashCode()).
     */
    @Override
    public int hashCode() {
        int res = super.hashCode();
        res = 31 * res + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        res = 31 * res + (nickname != null ? nickname.hashCode() : 0);
        return res;
    }

}
