/*
 * A detail row with type code 30 holding three strings, title, subtitle and note, each fixed once
 * constructed.
 */
package com.melmerio.assessment.business.module.test.detail;

public class QuoteItem extends DetailItem {

    public final String title;
    public final String subtitle;
    public final String note;

    public QuoteItem(int index, String title, String subtitle, String note) {
        super(30, index);
        this.title = title;
        this.subtitle = subtitle;
        this.note = note;
    }
}
