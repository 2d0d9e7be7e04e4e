package com.melmerio.assessment.business.module.question.detail;

public class TwoTextItem extends DetailItem {

    public final String subtitle;
    public final String title;

    public TwoTextItem(int index, String title, String subtitle) {
        // Type code 1; the constructor takes title before subtitle.
        super(1, index);
        this.title = title;
        this.subtitle = subtitle;
    }

}
