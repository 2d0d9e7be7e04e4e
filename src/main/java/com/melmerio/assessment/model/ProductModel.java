/*
 * Holds one product from the API, including price, origin, links, overall score and rank, plus the
 * per-property scores and tags that ProductItemView4Search shows.
 */
package com.melmerio.assessment.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductModel implements Serializable {
    @Expose
    public int item_id;
    @Expose
    public int category_id;
    @Expose
    public String name;
    @Expose
    public float price;
    @Expose
    public String product_area;
    @Expose
    public String come_from;
    @Expose
    public String brand_name;
    @Expose
    public String unit;
    @Expose
    public String pur_url;
    @Expose
    public String image_url;
    @Expose
    public String general_desc;
    @Expose
    public String detail_info_url;
    /**
     * A score above 0 makes ProductItemView4Search use the scored layout; 0 or less shows the
     * unscored layout.
     */
    @Expose
    public int score;
    @Expose
    public int rank;
    @Expose
    public List<ScoreProperty> base_properties;
    @Expose
    public ArrayList<ItemTag> item_tags;

    public static class TagType implements Serializable {
        @Expose
        public int code;
        @Expose
        public String name;
    }

    /**
     * title and desc fill the tag detail dialog, and an empty title leaves the chip without a
     * click action; a tag_type.code of 1 selects the red chip style.
     */
    public static class ItemTag implements Serializable {
        @Expose
        public int id;
        @Expose
        public String name;
        @Expose
        public int category_id;
        @Expose
        public String title;
        @Expose
        public String desc;
        @Expose
        public TagType tag_type;
    }

    /**
     * One score per product property; ProductItemView4Search passes at most the first three of
     * these to ProductListItemScoreView.updateView.
     */
    public static class ScoreProperty implements Serializable {

        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        public int score;
        @Expose
        public int rank;
        @Expose
        public float rate;
        @Expose
        public int advantage;
    }

}
