/*
 * List item of fixed type 10 that holds a label and a count. Two items are equal when the base
 * fields, the count and the label all match, and the hash mixes the same fields.
 */
package com.melmerio.assessment.business.module.my.item;

/**
 * Item for showing a count.
 */
public class CountItem extends BaseItem {

    public String label;
    public int count;

    public CountItem(int index, String label, int count) {
        super(10, index);

        this.label = label;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CountItem countItem = (CountItem) o;

        if (count != countItem.count) return false;
        // A null label equals only a null label.
        return label != null ? label.equals(countItem.label) : countItem.label == null;

    }

    @Override
    public int hashCode() {
        int res = super.hashCode();
        res = 31 * res + (label != null ? label.hashCode() : 0);
        res = 31 * res + count;
        return res;
    }

}
