/*
 * Text row of view type 2 that carries one paragraph of text and is compared by value.
 */
package com.melmerio.assessment.business.module.answer.detail;

public class TextItem extends AnswerItem {
    public static final int TYPE = 2;

    public final String text;

    public TextItem(int index, String text) {
        super(TYPE, index);
        this.text = text;
    }

    /**
     * Equal only to the exact same class, when ItemModel.equals also holds and both texts are
     * equal or both null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TextItem textItem = (TextItem) o;

        return text != null ? text.equals(textItem.text) : textItem.text == null;
    }

    /**
     * Folds the text hash into the parent hash with factor 31, with a null text adding 0, so equal
     * items hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
