package com.melmerio.assessment.business.module.my.view;

/**
 * Header row, type code 0, with a title and a subtitle.
 */
public class HeaderItem extends ListItem {

    public final String title;
    public final String subtitle;

    public HeaderItem(int mIndex, String title, String subTitle) {
        super(0, mIndex);
        this.title = title;
        this.subtitle = subTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() check means only exact HeaderItem instances compare equal, never a
        // subclass.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HeaderItem that = (HeaderItem) o;

        // Null title matches only null.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return subtitle != null ? subtitle.equals(that.subtitle) : that.subtitle == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        return result;
    }
}
