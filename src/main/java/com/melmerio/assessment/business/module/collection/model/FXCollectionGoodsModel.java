/*
 * Response body of the goods favorites request. favorite_stu_list holds one entry per favorited
 * item, each with its tags, and FXCollectionGoodsFragment turns every entry into a goods row plus
 * a divider.
 */
package com.melmerio.assessment.business.module.collection.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXCollectionGoodsModel implements IProguardModel{


    @Expose
    public List<FavoriteStuListBean> favorite_stu_list;

    public static class FavoriteStuListBean {
        @Expose
        public String image_url;
        @Expose
        public String name;
        @Expose
        public String reference_price;
        @Expose
        public String unit;
        /**
         * score, stu_id and every tag field other than name are parsed but not read by
         * FXCollectionGoodsFragment.
         */
        @Expose
        public double score;
        @Expose
        public int stu_id;
        @Expose
        public String detail_info_url;//商品详情页面
        @Expose
        public List<ItemTagsBean> item_tags;
        /**
         * Any value other than 1 makes a click show a toast instead of opening detail_info_url.
         */
        @Expose
        public int status;//1 上架

    }

    public static class ItemTagsBean {
        @Expose
        public int category_id;
        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        public String title;
        @Expose
        public TagTypeBean tag_type;
        @Expose
        public int id;

    }

    public static class TagTypeBean {
        @Expose
        public String name;
        @Expose
        public int code;

    }
}
