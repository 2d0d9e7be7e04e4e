/*
 * List row with type code 6 carrying a count; equality adds the count to the base ListItem
 * comparison.
 */
package com.melmerio.assessment.business.module.my.view;

public class CountItem extends ListItem {

    public int count;

    public CountItem(int mIndex, int count) {
        super(6, mIndex);
        this.count = count;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike the getClass check in HeaderItem, lets a subclass of CountItem
        // compare equal.
        if (!(o instanceof CountItem)) return false;
        if (!super.equals(o)) return false;

        CountItem countItem = (CountItem) o;

        return count == countItem.count;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + count;
        return result;
    }
}
