/*
 * Response body of the favorite articles request. favorite_article_list holds one entry per
 * article, with its text, image, counts and author fields.
 */
package com.melmerio.assessment.business.module.collection.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 收藏的文章
 */
@HttpResponseParser(parser = ApiGsonParser.class)
public class FXCollectionPostModel implements IProguardModel {

    /**
     * Gson leaves this null when the key is missing, so readers must check it, as
     * FXCollectionGoodsFragment does for its own list.
     */
    @Expose
    public List<ItemBean> favorite_article_list;

    public static class ItemBean {
        @Expose
        public String article_abstract;
        /**
         * Counts default to 0 when the JSON omits them.
         */
        @Expose
        public int like_num;
        @Expose
        public String image_url;
        @Expose
        public String detail_url;
        @Expose
        public int id;
        @Expose
        public String title;
        @Expose
        public int type;
        @Expose
        public int comment_num;
        @Expose
        public String author;
        @Expose
        public String head_img;
        @Expose
        public String user_id;
    }
}
