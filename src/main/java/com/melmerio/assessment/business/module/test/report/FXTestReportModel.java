/*
 * Gson response model for one page of the report list: share data plus article entries, parsed by
 * ApiGsonParser as the annotation selects. Field names follow the JSON keys, and @Expose marks
 * each field for Gson when it is set to serialize only exposed fields. The activity reads
 * share_info only on fresh loads and turns article_list into rows.
 */
package com.melmerio.assessment.business.module.test.report;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXTestReportModel implements IProguardModel {
    /**
     * The activity copies title, content, share_url and img_url from this; decode_url is not read
     * there.
     */
    @Expose
    public ShareBean share_info;
    @Expose
    public List<ArticleListBean> article_list;

    public static class ShareBean implements IProguardModel {
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String share_url;
        @Expose
        public String img_url;
        @Expose
        public String decode_url;
    }

    /**
     * The report screen uses only project_name, title, home_img_url and detail_url from each
     * entry.
     */
    public static class ArticleListBean implements IProguardModel {
        @Expose
        public int type;
        @Expose
        public int id;
        @Expose
        public String title;
        @Expose
        public String head_img;
        @Expose
        public String detail_url;
        @Expose
        public String home_img_url;
        @Expose
        public List<String> image_urls;
        @Expose
        public String image_url;
        @Expose
        public String article_abstract;
        @Expose
        public int like_num;
        @Expose
        public int comment_num;
        @Expose
        public int project_id;
        @Expose
        public String project_name;
        @Expose
        public int status;
    }
}
