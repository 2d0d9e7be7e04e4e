/*
 * Holds a ranked list of items for one category. Unlike the other category models, category_id
 * here is a String, and RankModel itself is not Serializable although its items are.
 */
package com.melmerio.assessment.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class RankModel {

    @Expose
    public List<RankItemModel> item_infos;
    @Expose
    public String category_name;
    @Expose
    public String category_id;

    /**
     * Repeats most ProductModel fields, but has bind_name where ProductModel has brand_name and
     * carries no rank, properties or tags.
     */
    public static class RankItemModel implements Serializable{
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
        public String bind_name;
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
        @Expose
        public int score;
    }
}
