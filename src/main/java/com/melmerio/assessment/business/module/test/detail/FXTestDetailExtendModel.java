/*
 * Groups the optional extra sections of a detail response as plain data holders. They cover an
 * article, a recommended category with good, bad and normal counts and its items, a page of live
 * posts, focus strings, items, not-selected reasons with reasons, a property tree and a single
 * recommended goods entry. Only ExtendLiveModel carries the HttpResponseParser annotation, so it
 * is the nested type set up to be parsed on its own by ApiGsonParser. The others are filled when
 * they appear inside a larger response, and any section missing from the response stays null.
 */
package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

public class FXTestDetailExtendModel implements IProguardModel {

    public static class ExtendArticleModel implements IProguardModel {
        @Expose
        public int article_id;
        @Expose
        public String image_url;
        @Expose
        public String detail_url;
        @Expose
        public String title;
        @Expose
        public int status;
    }

    public static class RecommendBean implements IProguardModel {
        @Expose
        public int code;
        @Expose
        public String name;
    }

    public static class ExtendCategoryBean implements IProguardModel {
        @Expose
        public int stu_id;
        @Expose
        public String image_url;
        @Expose
        public String name;
        @Expose
        public String brand;
        /**
         * This is the same RecommendBean type that ExtendGoodsModel.recommend uses.
         */
        @Expose
        public FXTestDetailExtendModel.RecommendBean recommend;
    }

    public static class StandardsBean implements IProguardModel {
        @Expose
        public String name;
        @Expose
        public String desc;
    }

    public static class ExtendCategoryModel implements IProguardModel {
        @Expose
        public int good_num;
        @Expose
        public int bad_num;
        @Expose
        public int normal_num;
        @Expose
        public List<ExtendCategoryBean> items;
        @Expose
        public List<StandardsBean> diagnose_standards;
    }

    public static class ExtendGoodsModel implements IProguardModel {
        @Expose
        public String total_mark;
        @Expose
        public String image_url;
        @Expose
        public RecommendBean recommend;
    }

    public static class ExtendLiveBean implements IProguardModel {
        @Expose
        public String id;
        @Expose
        public int survey_id;
        @Expose
        public String video_url;
        @Expose
        public List<String> image_urls;
        @Expose
        public String content;
        @Expose
        public int liked_num;
        @Expose
        public boolean liked_status;
        @Expose
        public long create_time;
        @Expose
        public String create_time_str;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    public static class ExtendLiveModel implements IProguardModel {
        @Expose
        public int total_num;
        @Expose
        public List<ExtendLiveBean> list;

    }

    public static class ExtendItemBean implements IProguardModel {
        @Expose
        public int stu_id;
        @Expose
        public String name;
        @Expose
        public String image_url;
    }

    public static class ExtendSelectBean implements IProguardModel {
        @Expose
        public String name;
        @Expose
        public String reason;
    }

    public static class ExtendPropertiesModel implements IProguardModel {
        @Expose
        public int id;
        @Expose
        public String name;

        /**
         * Elements have this class's own type, so properties form a tree whose depth follows the
         * response. A node whose key is absent has a null list.
         */
        @Expose
        public List<ExtendPropertiesModel> properties;
    }

    @Expose
    public FXTestDetailExtendModel.ExtendArticleModel article;
    @Expose
    public FXTestDetailExtendModel.ExtendCategoryModel recommend_category;
    @Expose
    public FXTestDetailExtendModel.ExtendLiveModel lives;
    @Expose
    public List<String> focus;
    @Expose
    public List<FXTestDetailExtendModel.ExtendItemBean> items;
    @Expose
    public List<FXTestDetailExtendModel.ExtendSelectBean> not_selected;
    @Expose
    public List<FXTestDetailExtendModel.ExtendPropertiesModel> properties;
    /**
     * Unlike recommend_category, this section is a single ExtendGoodsModel with a mark, an image
     * and one RecommendBean.
     */
    @Expose
    public FXTestDetailExtendModel.ExtendGoodsModel recomment_item;


}
