/*
 * Holds one strip cell's image address, name and id on top of ItemModel's type and index, and
 * makes equality depend on those three fields as well as on ItemModel's own check.
 */
package com.melmerio.assessment.business.module.cover.item;

import com.melmerio.assessment.base.view.ItemModel;

import java.util.Objects;

/**
 * One cell of the new-product strip. Type 1 is the trailing cell that leads to all categories.
 */
public class CoverTwoItem extends ItemModel {

    public final String imageUrl;
    public final String name;
    public final int id;

    public CoverTwoItem(int index, String imageUrl, String name, int id) {
        // Defaults the type to 0, an ordinary product cell rather than the trailing one.
        this(index, imageUrl, name, id, 0);
    }

    public CoverTwoItem(int index, String imageUrl, String name, int id, int type) {
        super(type, index);
        this.imageUrl = imageUrl;
        this.name = name;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // Both the inherited check and the class test must pass before the three fields are
        // compared.
        if (!super.equals(o) || !(o instanceof CoverTwoItem)) {
            return false;
        }
        CoverTwoItem that = (CoverTwoItem) o;
        return id == that.id && Objects.equals(imageUrl, that.imageUrl) && Objects.equals(name, that.name);
    }
}
