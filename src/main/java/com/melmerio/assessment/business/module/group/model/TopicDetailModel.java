/*
 * Request and response shapes for a topic's detail page. Request is built from a topic id and sent
 * to topic/detail. Response carries the Topic, whose body is a list of Content blocks, along with
 * joined, admin, creator and liked flags, the author, a detail URL and ShareInfo. The interface
 * carries the ApiGsonParser annotation as well as Response itself.
 */
package com.melmerio.assessment.business.module.group.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.base.model.User;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 专栏详情页Model
 */
@HttpResponseParser(parser = ApiGsonParser.class)
public interface TopicDetailModel {
    @HttpRequest(path = "fxx/forum/topic/detail")
    class Request {
        public String topic_id;
        public Request(String id) {
            this.topic_id = id;
        }
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {
        public static class Topic {
            /**
             * The type code decides which of text, url and the image size a reader uses; no codes
             * are named in this model.
             */
            public static class Content {
                @Expose
                public int type;
                /**
                 * Width and height are floats, so an aspect ratio such as 800 by 600 gives 1.33
                 * without integer truncation.
                 */
                @Expose
                public float image_width;
                @Expose
                public float image_height;
                @Expose
                public String text;
                @Expose
                public String url;
            }

            @Expose
            public String id;
            @Expose
            public String member_id;
            @Expose
            public String group_id;
            @Expose
            public String title;
            @Expose
            public boolean top_status;
            @Expose
            public String image_url;
            @Expose
            public List<Content> content;
            @Expose
            public String create_time;
        }

        public static class ShareInfo {
            @Expose
            public String title;
            @Expose
            public String content;
            @Expose
            public String img_url;
            @Expose
            public String share_url;
        }
        @Expose
        public Topic topic;
        @Expose
        public boolean joined_status;
        @Expose
        public boolean is_admin;
        @Expose
        public boolean is_creator;
        @Expose
        public User create_user;
        @Expose
        public String detail_url;
        /**
         * Spelled liked_status, unlike like_status in FeedModel, so the JSON key must match each
         * model's own spelling.
         */
        @Expose
        public boolean liked_status;

        @Expose
        public ShareInfo share_info;
    }
}
