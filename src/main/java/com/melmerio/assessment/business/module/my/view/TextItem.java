/*
 * Plain text row with type code 7; equality and hash extend the ListItem ones with the text, two
 * nulls counting as equal.
 */
package com.melmerio.assessment.business.module.my.view;

public class TextItem extends ListItem {

    public final String text;

    public TextItem(int mIndex, String text) {
        super(7, mIndex);
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclasses of TextItem compare equal to it.
        if (!(o instanceof TextItem)) return false;
        if (!super.equals(o)) return false;

        TextItem textItem = (TextItem) o;

        return text != null ? text.equals(textItem.text) : textItem.text == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
