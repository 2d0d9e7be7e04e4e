package com.melmerio.assessment.business.module.my.view;

/**
 * Product row, type code 4. All fields are final and all take part in equals and hashCode.
 */
public class ProductItem extends ListItem {

    public final String name;
    public final float rating;
    public final String brand;
    public final String category;
    public final boolean available;
    public final String subtitle;
    public final String description;

    public ProductItem(int index, String name, float rating, String brand, String category, boolean available, String subtitle, String description) {
        super(4, index);
        this.name = name;
        this.rating = rating;
        this.brand = brand;
        this.category = category;
        this.available = available;
        this.subtitle = subtitle;
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ProductItem that = (ProductItem) o;

        // Float.compare rather than ==, so NaN equals NaN here and 0.0f differs from -0.0f.
        if (Float.compare(that.rating, rating) != 0) return false;
        if (available != that.available) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (brand != null ? !brand.equals(that.brand) : that.brand != null) return false;
        if (category != null ? !category.equals(that.category) : that.category != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        return description != null ? description.equals(that.description) : that.description == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // -0.0f == +0.0f is true, so both zeros add 0 to the hash. They still compare unequal,
        // which a hash allows. NaN goes through floatToIntBits' single canonical value.
        result = 31 * result + (rating != +0.0f ? Float.floatToIntBits(rating) : 0);
        result = 31 * result + (brand != null ? brand.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (available ? 1 : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    /**
     * Fields left unset keep Java defaults: null strings, rating 0.0f and available false.
     */
    public static class Builder {

        private String name;
        private float rating;
        private String brand;
        private String category;
        private boolean available;
        private String subtitle;
        private String description;
        private int index;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setRating(float rating) {
            this.rating = rating;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setAvailable(boolean available) {
            this.available = available;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }


        /**
         * There is no setter for index, so every built item carries index 0, and any two built
         * items match in areItemsTheSame.
         */
        public ProductItem build() {
            return new ProductItem(index, name, rating, brand, category, available, subtitle, description);
        }
    }
}
