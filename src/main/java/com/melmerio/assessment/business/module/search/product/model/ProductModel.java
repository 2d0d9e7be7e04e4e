/*
 * Describes one product parsed from JSON, with its status, prices, score, tags, scored properties
 * and scene tags. It adds helpers that turn numeric codes into yes/no checks and format scores for
 * display. One private static formatter is shared by the product and its ScoreProperty entries, so
 * both print scores the same way. Each SceneTag check returns false when display is null.
 */
package com.melmerio.assessment.business.module.search.product.model;

import com.melmerio.assessment.lib.share.ShareInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductModel implements Serializable {
    @Expose
    public int item_status;

    @Expose
    public String item_status_text;

    @Expose
    public String item_status_desc;

    @Expose
    public String come_from;

    @Expose
    public int rank;

    @Expose
    public String category_id;

    @Expose
    public boolean is_evaluating;

    @Expose
    public String detail_info_url;

    @Expose
    public String brand_name;

    @Expose
    public String current_area;

    @Expose
    public String general_desc;

    @Expose
    public String name;

    @Expose
    public String total_mark;

    @Expose
    public float current_price;

    @Expose
    public String unit;

    @Expose
    public String current_unit;
    @Expose
    public String pur_url;

    @Expose
    public String product_area;

    @Expose
    public float price;

    @Expose
    public float score;

    @Expose
    public int recommend_status;

    @Expose
    public String image_url;

    @Expose
    public String item_id;

    @Expose
    public int survey_id;

    @Expose
    public ArrayList<ItemTag> item_tags;

    @Expose
    public List<ScoreProperty> base_properties;

    @Expose
    public ShareInfo share_info;

    @Expose
    public List<SceneTag> scene_tag_info;

    @Expose
    public String reference_price;

    /**
     * True only when recommend_status is 2; isUnRecommend tests 4 and isNeutral tests 1, so any
     * other value makes all three false.
     */
    public boolean isRecommend() {
        return recommend_status == 2;
    }

    public boolean isUnRecommend() {
        return recommend_status == 4;
    }

    public boolean isNeutral() {
        return recommend_status == 1;
    }

    public String getFormatScore() {
        return getFormatScore(score);
    }

    // Whole-number scores are shown without a decimal part
    private static String getFormatScore(float score) {
        // new BigDecimal(float) holds the float's exact binary value, so 8.0f compares equal to 8
        // and prints "8", while 8.5f differs from 8 and prints "8.5". A NaN or infinite score
        // makes this constructor throw NumberFormatException.
        BigDecimal decimal = new BigDecimal(score);

        // The int cast truncates toward zero and clamps beyond int range, so -2.5f prints "-2.5"
        // and 3.0E9f prints "3.0E9".
        return decimal.compareTo(new BigDecimal((int) score)) == 0 ? String.valueOf((int) score) : String.valueOf(score);
    }

    public static class ScoreProperty implements Serializable {
        @Expose
        public String name;

        @Expose
        public String desc;

        @Expose
        public float score;

        @Expose
        public int rank;

        @Expose
        public int advantage;

        @Expose
        public float rate;

        /**
         * Uses the outer class's private formatter, so a property score of 7.0 shows as "7", just
         * like a product score.
         */
        public String getFormatScore() {
            return ProductModel.getFormatScore(score);
        }
    }

    public static class ItemTag implements Serializable {

        @Expose
        public int id;

        @Expose
        public String title;

        @Expose
        public String desc;

        @Expose
        public String name;

        @Expose
        public TagType tag_type;

        @Expose
        public int category_id;
    }

    public static class SceneTag implements Serializable {
        @Expose
        public String id;

        @Expose
        public String name;

        @Expose
        public Display display;

        /**
         * Codes 10, 20 and 30 each match exactly one of these three checks; any other code, or a
         * missing display, matches none.
         */
        public boolean isPass() {
            return display != null && display.code == 10;
        }

        public boolean isFine() {
            return display != null && display.code == 20;
        }

        public boolean isExcellent() {
            return display != null && display.code == 30;
        }

        public static class Display {
            @Expose
            public int code;

            @Expose
            public String desc;
        }
    }

    public static class TagType implements Serializable {
        @Expose
        public int code;

        @Expose
        public String name;
    }
}
