package com.melmerio.assessment.business.module.question.detail;

public class CountItem extends DetailItem {

    public final int count;

    public CountItem(int portionSize, int count) {
        // Type code 5; count is stored as given, with no range check.
        super(5, portionSize);
        this.count = count;
    }

}
