/*
 * Holds the parsed body of an article-detail response: the author, the viewer's creator, admin,
 * like and join flags, the article with its content blocks, a detail URL and share data. The
 * nested classes mirror nested JSON objects and are filled in the same Gson parse as the outer
 * fields.
 */
package com.melmerio.assessment.business.module.editor.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.base.model.User;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Tells the HTTP layer to parse this response with ApiGsonParser.
 */
@HttpResponseParser(parser = ApiGsonParser.class)
public class FXEditorResponse {
    @Expose
    public User create_user;

    @Expose
    public boolean is_creator;

    @Expose
    public boolean is_admin;

    @Expose
    public boolean liked_status;

    @Expose
    public boolean joined_status;

    @Expose
    public FXEditorDetailModel article;

    @Expose
    public String detail_url;

    @Expose
    public ShareInfo share_info;

    public static class FXEditorDetailModel {

        @Expose
        public String id;

        @Expose
        public String title;

        @Expose
        public String image_url;

        @Expose
        public String create_time;

        @Expose
        public String member_id;

        @Expose
        public String group_id;

        @Expose
        public boolean top_status;

        /**
         * Body blocks in list order; stays null if the key is absent from the JSON.
         */
        @Expose
        public List<Content> content;

        /**
         * One body block; its image sizes are floats, so fractional values in the JSON survive
         * parsing.
         */
        public static class Content {
            @Expose
            public float image_width;

            @Expose
            public float image_height;

            @Expose
            public String url;

            @Expose
            public String text;

            @Expose
            public int type;
        }
    }

    public static class ShareInfo {
        @Expose
        public String title;

        @Expose
        public String share_url;

        @Expose
        public String content;

        @Expose
        public String img_url;
    }
}
