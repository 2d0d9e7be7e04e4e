/*
 * Models a page of like messages from the same list path used for comments, told apart by the
 * request's type value of 1, with 20 entries per page. Each reply Message carries read state, ids,
 * text, links, a jump flag and the User involved. Four predicates map its type code to article,
 * comment, trend or UGC.
 */
package com.melmerio.assessment.business.module.message.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.base.model.User;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface LikeMessageModel {

    @HttpRequest(path = "fxx/forum/msg/list")
    class Request {
        public int off_set;
        public int type;
        public int page_size;

        /**
         * Only off_set comes from the caller; type 1 selects likes, where CommentMessageModel
         * sends 2 to the same path.
         */
        public Request(int off_set) {
            this.off_set = off_set;
            this.type = 1;
            this.page_size = 20;
        }
    }

    /**
     * 点赞消息（图文、文章、帖子、动态的点赞实现）
     */
    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {

        @Expose
        public List<Message> list;

        public static class Message {

            @Expose
            public boolean read;             /// 是否已读
            @Expose
            public int type;                 /// 消息类型
            @Expose
            public String group_id;         /// 分组id
            @Expose
            public String topic_id;         /// 点赞的实体id
            @Expose
            public String comment_id;    /// 评论id
            @Expose
            public String content;
            @Expose
            public String create_time;
            @Expose
            public String reason;
            @Expose
            public String img_url;
            @Expose
            public String detail_url;
            @Expose
            public String comment_detail;
            @Expose
            public boolean jump;        /// 是否可以跳转到详情页面
            @Expose
            public User user;

            /**
             * Unlike the comment model, code 2 is also named here. Any code outside 1, 2, 3 and 5
             * makes all four predicates return false.
             */
            private static final int TYPE_ARTICLE = 1;
            private static final int TYPE_COMMENT = 2;
            private static final int TYPE_TREND = 3;
            private static final int TYPE_UGC = 5;

            public boolean isArticleType() {
                return type == TYPE_ARTICLE;
            }

            public boolean isCommentType() {
                return type == TYPE_COMMENT;
            }

            public boolean isTrendType() {
                return type == TYPE_TREND;
            }

            public boolean isUGCType() {
                return type == TYPE_UGC;
            }
        }
    }

}
