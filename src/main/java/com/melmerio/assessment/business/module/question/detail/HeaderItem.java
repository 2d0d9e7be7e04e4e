/*
 * List item with type code 2 that carries header text.
 */
package com.melmerio.assessment.business.module.question.detail;

public class HeaderItem extends DetailItem {

    public final String text;

    public HeaderItem(int index, String text) {
        super(2, index);
        this.text = text;
    }
}
