/*
 * Image row of view type 1 that carries one image URL and is compared by value.
 */
package com.melmerio.assessment.business.module.answer.detail;

public class ImageItem extends AnswerItem {
    public static final int TYPE = 1;

    public final String imageUrl;

    public ImageItem(int index, String imageUrl) {
        super(TYPE, index);
        this.imageUrl = imageUrl;
    }

    /**
     * Equal only to the exact same class, when ItemModel.equals also holds and both URLs are equal
     * or both null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ImageItem imageItem = (ImageItem) o;

        return imageUrl != null ? imageUrl.equals(imageItem.imageUrl) : imageItem.imageUrl == null;
    }

    /**
     * Folds the URL hash into the parent hash with factor 31, with a null URL adding 0, so equal
     * items hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        return result;
    }
}
