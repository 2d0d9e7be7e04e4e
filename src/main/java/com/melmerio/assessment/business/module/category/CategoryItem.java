/*
 * Value item for one category row in the category list. It carries the id handed to ItemModel plus
 * an image URL, a category id and a display name. Equality and hashing cover all four, so callers
 * comparing items see any field change.
 */
package com.melmerio.assessment.business.module.category;

import com.melmerio.assessment.base.view.ItemModel;

public class CategoryItem extends ItemModel {

    public final String imageUrl;
    public final String categoryId;
    public final String categoryName;

    public CategoryItem(int id, String imageUrl, String categoryId, String categoryName) {
        super(id);
        this.imageUrl = imageUrl;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Stops at once when the inherited part differs, so the id held by ItemModel is compared
        // before the string fields.
        if (!super.equals(o)) {
            return false;
        }

        CategoryItem that = (CategoryItem) o;

        // Each string field is compared null-safely: two nulls count as equal, and null against a
        // value counts as different.
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        if (categoryName != null ? !categoryName.equals(that.categoryName) : that.categoryName != null) {
            return false;
        }
        return categoryId != null ? categoryId.equals(that.categoryId) : that.categoryId == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal items always hash alike. Each null
        // field adds 0 before the next multiply by 31.
        int result = super.hashCode();
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (categoryName != null ? categoryName.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        return result;
    }
}
