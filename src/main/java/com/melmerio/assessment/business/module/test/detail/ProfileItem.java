package com.melmerio.assessment.business.module.test.detail;

/**
 * The recommendation result: title the advice, subtitle the image url, count the result icon (-1
 * for none), url the total mark, label the report link.
 */
public class ProfileItem extends DetailItem {

    public final String title;
    public final String subtitle;
    public final int count;
    public final String url;
    public final String label;

    public ProfileItem(int index, String title, String subtitle, int count, String url, String label) {
        super(50, index);
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.url = url;
        this.label = label;
    }
}
