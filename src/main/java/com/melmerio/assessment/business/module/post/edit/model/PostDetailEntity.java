/*
 * Gson model of a post detail reply, parsed by `ApiGsonParser`, with the same outline as
 * `FXPostDetailResponse`. Its article also has `project_id` and `rich_content`, and the top level
 * has `publish_url_status` and `favorite_status` instead of `joined_status`. `is_admin` and
 * `share_info` are declared after the nested classes, which does not change how Gson maps them.
 */
package com.melmerio.assessment.business.module.post.edit.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.base.model.User;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class PostDetailEntity {
    @Expose
    public String detail_url;
    @Expose
    public PostDetailModel article;
    @Expose
    public User create_user;
    @Expose
    public boolean is_creator;
    @Expose
    public boolean publish_url_status;
    @Expose
    public boolean favorite_status;
    @Expose
    public boolean liked_status;

    public static class PostDetailModel {
        @Expose
        public String id;
        @Expose
        public String group_id;
        @Expose
        public String member_id;
        @Expose
        public String project_id;
        @Expose
        public String title;
        @Expose
        public boolean top_status;
        @Expose
        public String image_url;
        @Expose
        public String create_time;
        /**
         * The body as one string, alongside the structured `content` list.
         */
        @Expose
        public String rich_content;

        @Expose
        public List<Content> content;

        public static class Content {
            @Expose
            public int type;
            @Expose
            public String text;
            @Expose
            public String url;
            @Expose
            public float image_width;
            @Expose
            public float image_height;
        }
    }

    public static class ShareInfo {
        @Expose
        public String share_url;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String img_url;
    }

    /**
     * A top-level field like the ones above, only declared later.
     */
    @Expose
    public boolean is_admin;
    @Expose
    public ShareInfo share_info;


}
