/*
 * Row value with type code 4 describing one rated product: name, rating, review content, image,
 * availability, id and detail URL. equals and hashCode combine the ListItem comparison with every
 * field, so the diff callback rebinds the row whenever any field changes. The nested Builder
 * collects the same fields and passes them to the constructor.
 */
package com.melmerio.assessment.business.module.my.view;

public class ProductItem extends ListItem {

    public final String name;
    public final float rating;
    public final String content;
    public final String imageUrl;
    public final boolean available;
    public final String itemId;
    public final String detailUrl;

    public ProductItem(int index, String name, float rating, String content, String imageUrl, boolean available, String itemId, String detailUrl) {
        super(4, index);
        this.name = name;
        this.rating = rating;
        this.content = content;
        this.imageUrl = imageUrl;
        this.available = available;
        this.itemId = itemId;
        this.detailUrl = detailUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class check, so a subclass instance never equals a ProductItem.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ProductItem that = (ProductItem) o;

        // Float.compare, unlike ==, treats NaN as equal to NaN and tells 0.0f from -0.0f, so
        // equals stays reflexive for a NaN rating.
        if (Float.compare(that.rating, rating) != 0) return false;
        if (available != that.available) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) return false;
        if (itemId != null ? !itemId.equals(that.itemId) : that.itemId != null)
            return false;
        return detailUrl != null ? detailUrl.equals(that.detailUrl) : that.detailUrl == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // -0.0f == +0.0f is true, so both zeros hash to 0. Any other value uses its bit pattern,
        // and floatToIntBits maps every NaN to one value. A rating of 4.5f, for example,
        // contributes 0x40900000.
        result = 31 * result + (rating != +0.0f ? Float.floatToIntBits(rating) : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (available ? 1 : 0);
        result = 31 * result + (itemId != null ? itemId.hashCode() : 0);
        result = 31 * result + (detailUrl != null ? detailUrl.hashCode() : 0);
        return result;
    }

    /**
     * Fluent builder: each setter stores one field and returns the builder for chaining, and unset
     * fields keep Java defaults (null, 0, false).
     */
    public static class Builder {

        private String name;
        private float rating;
        private String content;
        private String imageUrl;
        private boolean available;
        private String itemId;
        private String detailUrl;
        private int index;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setRating(float rating) {
            this.rating = rating;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setAvailable(boolean available) {
            this.available = available;
            return this;
        }

        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
            return this;
        }


        /**
         * Fields are passed in constructor order; the builder is not reset, so building twice
         * yields equal items.
         */
        public ProductItem build() {
            return new ProductItem(index, name, rating, content, imageUrl, available, itemId, detailUrl);
        }
    }
}
