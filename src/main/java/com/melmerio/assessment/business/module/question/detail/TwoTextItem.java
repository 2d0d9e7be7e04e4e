package com.melmerio.assessment.business.module.question.detail;

public class TwoTextItem extends DetailItem {

    public final String url;
    public final String title;

    public TwoTextItem(int index, String title, String url) {
        // Type code 1; the constructor takes title before url.
        super(1, index);
        this.title = title;
        this.url = url;
    }

}
