/*
 * List row with type code 5 holding one label string; equality and hash extend the ListItem ones
 * with that label, and two null labels count as equal.
 */
package com.melmerio.assessment.business.module.my.view;

public class LabelItem extends ListItem {

    public final String label;

    public LabelItem(int mIndex, String label) {
        super(5, mIndex);
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits subclasses of LabelItem.
        if (!(o instanceof LabelItem)) return false;
        if (!super.equals(o)) return false;

        LabelItem labelItem = (LabelItem) o;

        return label != null ? label.equals(labelItem.label) : labelItem.label == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
}
