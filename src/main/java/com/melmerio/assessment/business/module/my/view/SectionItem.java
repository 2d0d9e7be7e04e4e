/*
 * Section heading row with type code 2 and its text; equals requires the exact class, the base
 * ListItem match and equal text, with two null texts counting as equal.
 */
package com.melmerio.assessment.business.module.my.view;

public class SectionItem extends ListItem {

    public final String text;

    public SectionItem(int mIndex, String text) {
        super(2, mIndex);
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SectionItem section = (SectionItem) o;

        return text != null ? text.equals(section.text) : section.text == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
