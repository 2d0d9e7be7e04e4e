package com.melmerio.assessment.business.module.my.item;

public class TitleItem extends BaseItem {

    public final String title;
    public final String subtitle;

    /**
     * The type is fixed at 0; title and subtitle may be null.
     */
    public TitleItem(int index, String title, String subtitle) {
        super(0, index);

        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Matches need the same class, super.equals, and equal title and subtitle. A null field
     * matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TitleItem titleItem = (TitleItem) o;

        if (title != null ? !title.equals(titleItem.title) : titleItem.title != null) return false;
        return subtitle != null ? subtitle.equals(titleItem.subtitle) : titleItem.subtitle == null;

    }

    /**
     * Example: with title and subtitle both null, the result is 31 * (31 * super.hashCode()).
     */
    @Override
    public int hashCode() {
        int res = super.hashCode();
        res = 31 * res + (title != null ? title.hashCode() : 0);
        res = 31 * res + (subtitle != null ? subtitle.hashCode() : 0);
        return res;
    }

}
