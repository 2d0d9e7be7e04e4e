/*
 * Holds a group of CoverTwoItem entries on top of TypedItem state; equals and hashCode cover both,
 * so two groups match only with the same class, equal superclass state and equal items in the same
 * order.
 */
package com.melmerio.assessment.business.module.cover.item;

import java.util.ArrayList;
import java.util.List;

public class CoverItemGroup extends TypedItem {

    public final List<CoverTwoItem> items = new ArrayList<>();

    public CoverItemGroup(int groupType, List<CoverTwoItem> items) {
        super(1, groupType);
        // A null or empty argument leaves the group with an empty, non-null list; otherwise the
        // elements are copied into the group's own list.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.addAll(items);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        CoverItemGroup that = (CoverItemGroup) o;

        return items != null ? items.equals(that.items) : that.items == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }
}
