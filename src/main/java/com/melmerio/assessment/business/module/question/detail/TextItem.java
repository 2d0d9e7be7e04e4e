/*
 * List item with type code 4 that carries one text string.
 */
package com.melmerio.assessment.business.module.question.detail;

public class TextItem extends DetailItem {

    public final String text;

    public TextItem(int index, String text) {
        super(4, index);
        this.text = text;
    }

}
