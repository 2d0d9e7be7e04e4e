/*
 * Immutable value that pairs a view type with an index; equals and hashCode both use the two
 * fields, so two models are equal only when type and index both match.
 */
package com.melmerio.assessment.base.view;

public class ItemModel {
    public final int type;
    public final int index;

    public ItemModel(int index) {
        this(0, index);
    }

    public ItemModel(int type, int index) {
        this.type = type;
        this.index = index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemModel)) {
            return false;
        }

        ItemModel instance = (ItemModel) obj;
        if (type != instance.type) {
            return false;
        }
        if (index != instance.index) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, type 2 and index 5 hash to 31*2+5 = 67.
        return 31 * type + index;
    }
}
