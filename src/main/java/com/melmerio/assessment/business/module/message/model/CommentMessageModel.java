/*
 * Models a page of comment messages. Request fixes the list type to 2 and the page size to 20, so
 * only the offset varies per call. The reply is a list of Message entries, each with read state,
 * ids, text, timestamps, links and the sending User. Each entry also has predicates that classify
 * it by its type code.
 */
package com.melmerio.assessment.business.module.message.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.base.model.User;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface CommentMessageModel {

    @HttpRequest(path = "fxx/forum/msg/list")
    class Request {
        public int off_set;
        public int type;
        public int page_size;

        /**
         * type and page_size are fixed here, so only off_set comes from the caller;
         * LikeMessageModel sends type 1 to the same path.
         */
        public Request(int off_set) {
            this.off_set = off_set;
            this.type = 2;
            this.page_size = 20;
        }
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {

        @Expose
        public List<Message> list;

        public static class Message {

            @Expose
            public boolean read;
            @Expose
            public int type;                 /// 消息类型
            @Expose
            public String group_id;         /// 分组id
            @Expose
            public String topic_id;         /// 实体id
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
            public String parent_id;
            @Expose
            public User user;
            @Expose
            public boolean jump;

            /**
             * Only codes 1, 3 and 5 are named. A Message whose type is any other value, 2 and 4
             * included, answers false to all three predicates below.
             */
            private static final int TYPE_ARTICLE = 1;
            private static final int TYPE_TREND = 3;
            private static final int TYPE_UGC = 5;

            public boolean isArticleType() {
                return type == TYPE_ARTICLE;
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
