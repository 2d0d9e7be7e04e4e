package com.melmerio.assessment.business.module.test.detail;

/**
 * The result article: title, image url and the link (note).
 */
public class NoticeItem extends DetailItem {

    public final String title;
    public final String url;
    public final String note;

    public NoticeItem(int index, String title, String url, String note) {
        super(70, index);
        this.title = title;
        this.url = url;
        this.note = note;
    }
}
