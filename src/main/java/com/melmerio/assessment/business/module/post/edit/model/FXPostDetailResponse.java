/*
 * Gson model of a post detail reply, parsed by `ApiGsonParser` as the annotation declares; only
 * fields marked `@Expose` are mapped. `article` carries the post's ids, title, cover image, time
 * and an ordered list of `Content` blocks. The top level adds the creator, flags about the
 * viewer's relation to the post, and `share_info` for sharing.
 */
package com.melmerio.assessment.business.module.post.edit.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.base.model.User;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXPostDetailResponse {
    @Expose
    public String detail_url;
    @Expose
    public PostDetailModel article;
    @Expose
    public User create_user;
    @Expose
    public boolean joined_status;
    @Expose
    public boolean is_creator;
    @Expose
    public boolean is_admin;
    @Expose
    public boolean liked_status;
    @Expose
    public ShareInfo share_info;

    public static class PostDetailModel {
        @Expose
        public String id;
        @Expose
        public String group_id;
        @Expose
        public String member_id;
        @Expose
        public String title;
        @Expose
        public boolean top_status;
        @Expose
        public String image_url;
        @Expose
        public String create_time;

        /**
         * Ordered body blocks; each one has an int type code and carries text or a url with image
         * dimensions.
         */
        @Expose
        public List<Content> content;

        public static class Content {
            @Expose
            public int type;
            @Expose
            public String text;
            @Expose
            public String url;
            /**
             * Image dimensions arrive as floats, not ints.
             */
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

}
