package com.melmerio.assessment.business.module.test.detail;

/**
 * The "more lives" row.
 */
public class EmptyItem extends DetailItem {

    public EmptyItem(int index) {
        super(41, index);
    }
}
