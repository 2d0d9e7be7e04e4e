/*
 * List item with type code 5 that carries a count value.
 */
package com.melmerio.assessment.business.module.question.detail;

public class CountItem extends DetailItem {

    public final int count;

    public CountItem(int index, int count) {
        super(5, index);
        this.count = count;
    }

}
