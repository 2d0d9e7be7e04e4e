/*
 * Models a home reply with six sections, each a nested type below: a carousel, new evaluation
 * articles and projects, a survey period with three item lists, surveys in progress, and total and
 * weekly boards. The boards and the in-progress section share SurveyingInfoBean as their element
 * type. Every nested type carries the ApiGsonParser annotation and @Expose fields, and a field
 * missing from the JSON stays null or 0.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(
        parser = ApiGsonParser.class
)
public class FXCoverResponse6 implements IProguardModel {

    @Expose
    public BannerInfo carousel_figure_info; //轮播图
    @Expose
    public EvaluationNewInfo evaluation_new_info; //评测新标
    @Expose
    public SurveyInfo survey_info; //调研
    @Expose
    public SurveyingInfo surveying_info; //正在调研
    /**
     * survey_list and week_list share the SurveyBillboardModel shape, a list of SurveyingInfoBean
     * plus a total count.
     */
    @Expose
    public SurveyBillboardModel survey_list; //总榜
    @Expose
    public SurveyBillboardModel week_list; //周新增榜

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class SurveyingInfoBean implements IProguardModel {
        @Expose
        public String detail_url;

        @Expose
        public String image_url;

        @Expose
        public String desc;

        @Expose
        public String name;

        @Expose
        public int followed_num;

        @Expose
        public int type;

        @Expose
        public int survey_id;
    }

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class SurveyingInfo implements IProguardModel {
        @Expose
        public String detail_url;

        @Expose
        public int total_num;

        @Expose
        public List<SurveyingInfoBean> list;
    }


    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class SurveyBillboardModel implements IProguardModel {
        @Expose
        public List<SurveyingInfoBean> item_list;

        @Expose
        public int total_num;
    }

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class SurveyInfoBean implements IProguardModel {

        @Expose
        public String brand;

        @Expose
        public String name;

        @Expose
        public String image_url;

        @Expose
        public int id;

        @Expose
        public String detail_url;

        @Expose
        public int support_num;

        @Expose
        public String support_num_str;

        @Expose
        public int support_status;

        @Expose
        public int survey_type;
    }

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class PeriodInfo implements IProguardModel {

        @Expose
        public long end_time;

        @Expose
        public int period_id;

        @Expose
        public String period_name;

        @Expose
        public long start_time;
    }

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class SurveyInfo implements IProguardModel {
        @Expose
        public String desc;

        @Expose
        public String detail_url;

        @Expose
        public PeriodInfo period;

        @Expose
        public List<SurveyInfoBean> item_list;

        @Expose
        public List<SurveyInfoBean> category_list;

        @Expose
        public List<SurveyInfoBean> all_list;
    }
    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class EvaluationNewInfoArticleBean implements IProguardModel {
        @Expose
        public String article_abstract;

        @Expose
        public String author;

        @Expose
        public int comment_num;

        @Expose
        public String detail_url;

        @Expose
        public String head_img;

        @Expose
        public int id;

        @Expose
        public String image_url;

        /**
         * image_urls holds several images next to the single image_url.
         */
        @Expose
        public List<String> image_urls;

        @Expose
        public int like_num;

        @Expose
        public int project_id;

        @Expose
        public String title;

        @Expose
        public int type;

        @Expose
        public int status;
    }

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class EvaluationNewInfoProjectBean implements IProguardModel {
        @Expose
        public int id;

        @Expose
        public String image_url;

        @Expose
        public String name;

        @Expose
        public int stu_num;
    }

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class EvaluationNewInfo implements IProguardModel {
        @Expose
        public List<EvaluationNewInfoArticleBean> article_list;

        @Expose
        public List<EvaluationNewInfoProjectBean> project_list;

    }

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class BannerInfo implements IProguardModel {
        @Expose
        public List<BannerInfoBean> carousel_figure;
    }

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class BannerInfoBean implements IProguardModel {

        @Expose
        public String image_url;

        @Expose
        public String detail_url;

        @Expose
        public String title;
    }

}
