/*
 * Holds an article block parsed from JSON: a count, a list of backup image URLs and a list of
 * Article entries, each carrying display text, image links, counters, a status, a type and a
 * detail URL.
 */
package com.melmerio.assessment.business.module.search.product.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ArticleInfo {

    @Expose
    public int article_num;

    @Expose
    public List<String> bak_img_urls;

    @Expose
    public List<Article> article_list;
    public String category_id;

    public static class Article {

        @Expose
        public String id;

        @Expose
        public String title;

        @Expose
        public String head_img;

        @Expose
        public String image_url;

        @Expose
        public String author;

        @Expose
        public String article_abstract;

        @Expose
        public String category_id;

        @Expose
        public int comment_num;

        @Expose
        public int like_num;

        @Expose
        public int status;

        @Expose
        public int type;

        @Expose
        public String type_desc;

        @Expose
        public String detail_url;
    }
}
