/*
 * List item of fixed type 20 that describes a row with an icon resource, a title, a subtitle and a
 * url, all held in final fields.
 */
package com.melmerio.assessment.business.module.my.item;

public class DetailItem extends BaseItem {

    public final int iconRes;
    public final String title;
    public final String subtitle;
    public final String url;

    public DetailItem(int index, int iconRes, String title, String subtitle, String url) {
        super(20, index);

        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }

    /**
     * Equal only if the classes match, super.equals holds, and iconRes, title, subtitle and url all
     * match. A null field equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DetailItem that = (DetailItem) o;

        if (iconRes != that.iconRes) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null) return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        // The hash starts from the base hash and folds in iconRes, title, subtitle and url in
        // turn, multiplying by 31 at each step and using 0 for a null string, so equal items hash
        // alike. Example: with all three strings null and iconRes 5, the result is 31 * 31 * 31 *
        // (31 * h + 5), where h is super.hashCode().
        int res = super.hashCode();
        res = 31 * res + iconRes;
        res = 31 * res + (title != null ? title.hashCode() : 0);
        res = 31 * res + (subtitle != null ? subtitle.hashCode() : 0);
        res = 31 * res + (url != null ? url.hashCode() : 0);
        return res;
    }

}
