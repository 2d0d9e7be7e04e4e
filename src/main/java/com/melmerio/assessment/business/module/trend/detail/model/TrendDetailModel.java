/*
 * Describes the trend-detail call. Request holds the four string fields sent to the path named in
 * its annotation, and Response is the shape that the annotated ApiGsonParser fills from the reply.
 * Response nests TrendDetail, which wraps the Trend itself with its creator, comments and flags,
 * beside LikeInfo with the like count and the members who liked it. Every Response field carries
 * @Expose.
 */
package com.melmerio.assessment.business.module.trend.detail.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.base.model.Comment;
import com.melmerio.assessment.business.base.model.User;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface TrendDetailModel {
    @HttpRequest(path = "fxx/forum/trends_detail")
    class Request {
        public String content_id;
        public String trend_id;
        public String feed_type;
        public String topic_id;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {
        @Expose
        public TrendDetail trends_detail;

        @Expose
        public LikeInfo last_like_members;

        public static class TrendDetail {
            @Expose
            public Trend trend;

            @Expose
            public int type;

            @Expose
            public User create_user;

            @Expose
            public List<Comment> comments;

            /**
             * Sent as an int, unlike the boolean flags beside it.
             */
            @Expose
            public int can_delete;

            @Expose
            public boolean publish_url_status;


            public static class Trend {
                @Expose
                public int comment_num;

                @Expose
                public int like_num;

                /**
                 * Kept as the string the server sends; no date parsing happens here.
                 */
                @Expose
                public String create_time;

                @Expose
                public String trends_id;

                @Expose
                public String content;

                /**
                 * Image addresses in the order given; Gson leaves this null when the reply has no
                 * such key.
                 */
                @Expose
                public List<String> img_urls;

                @Expose
                public boolean like_status;
            }
        }

        public static class LikeInfo {
            @Expose
            public int liked_num;

            @Expose
            public List<User> liked_members;
        }
    }


}
