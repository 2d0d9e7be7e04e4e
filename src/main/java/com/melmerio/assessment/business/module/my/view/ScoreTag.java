/*
 * Immutable description of one product tag inside a ScoreTagsItem row: image URL, name, item id
 * and detail URL. Equality compares all four fields, with null matching only null, and
 * ScoreTagsItem relies on it when comparing its tag lists.
 */
package com.melmerio.assessment.business.module.my.view;

public class ScoreTag {

    public final String imageUrl;
    public final String name;
    public final String itemId;
    public final String detailUrl;

    public ScoreTag(String imageUrl, String name, String itemId, String detailUrl) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.itemId = itemId;
        this.detailUrl = detailUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class comparison, so a subclass never equals a ScoreTag.
        if (o == null || getClass() != o.getClass()) return false;

        ScoreTag scoreTag = (ScoreTag) o;

        if (imageUrl != null ? !imageUrl.equals(scoreTag.imageUrl) : scoreTag.imageUrl != null) return false;
        if (name != null ? !name.equals(scoreTag.name) : scoreTag.name != null)
            return false;
        if (itemId != null ? !itemId.equals(scoreTag.itemId) : scoreTag.itemId != null) return false;
        return detailUrl != null ? detailUrl.equals(scoreTag.detailUrl) : scoreTag.detailUrl == null;

    }

    @Override
    public int hashCode() {
        // Starts from imageUrl's hash rather than a base-class hash, since there is no superclass
        // state.
        int result = imageUrl != null ? imageUrl.hashCode() : 0;
        // Each step multiplies by 31 before adding, so field order matters: swapping the name and
        // itemId values changes the hash.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (itemId != null ? itemId.hashCode() : 0);
        result = 31 * result + (detailUrl != null ? detailUrl.hashCode() : 0);
        return result;
    }
}
