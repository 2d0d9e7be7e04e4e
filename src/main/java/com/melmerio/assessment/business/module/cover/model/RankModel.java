/*
 * Holds one ranking for a category, read by Gson: a category id and name plus the ranked items,
 * each with price, score, source, links, image, description and share data.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.melmerio.assessment.lib.share.ShareInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Only RankItemModel is Serializable; the outer class is not, and its category_id is a String
 * while each item's is an int.
 */
public class RankModel {

    public static class RankItemModel implements Serializable {
        @Expose
        public int item_id;
        @Expose
        public int category_id;
        @Expose
        public float price;
        @Expose
        public String detail_info_url;
        @Expose
        public int score;
        @Expose
        public String come_from;
        @Expose
        public String product_area;
        @Expose
        public String bind_name;
        @Expose
        public String unit;
        @Expose
        public String image_url;
        @Expose
        public String general_desc;
        @Expose
        public String name;
        @Expose
        public String pur_url;
        @Expose
        public ShareInfo share_info;
    }

    @Expose
    public String category_id;

    @Expose
    public String category_name;

    @Expose
    public List<RankItemModel> item_infos;
}
