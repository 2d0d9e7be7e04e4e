/*
 * List item with type code 13 that carries one text string.
 */
package com.melmerio.assessment.business.module.question.detail;

public class TitleItem2 extends DetailItem {

    public final String text;

    public TitleItem2(int index, String text) {
        super(13, index);
        this.text = text;
    }
}
