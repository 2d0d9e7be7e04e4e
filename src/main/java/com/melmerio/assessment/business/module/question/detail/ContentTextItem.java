package com.melmerio.assessment.business.module.question.detail;

public class ContentTextItem extends DetailItem {

    public final String imageUrl;

    public ContentTextItem(int index, String imageUrl) {
        // Type code 3; the index argument fills ItemModel's index, as in the other items.
        super(3, index);
        this.imageUrl = imageUrl;
    }
}
