/*
 * Request and response shapes for posting a comment on a column item. CommentRequest wraps the
 * comment fields in a nested Comment object next to feed_type. CommentResponse returns the created
 * comment through ApiGsonParser.
 */
package com.melmerio.assessment.business.module.group.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;

/**
 * 专栏详情页的评论动作Model
 */
public interface CommentItemModel {
    @HttpRequest(path = "fxx/forum/comment_create/item")
    class CommentRequest {
        public static class Comment{
            public String group_id;
            public String topic_id;
            public String to_comment_id;
            public String to_member_id;
            public String content;
        }
        public Comment comment;
        public String feed_type;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class CommentResponse {
        /**
         * The created comment comes back as the shared business-level Comment model, not as the
         * nested request type.
         */
        public com.melmerio.assessment.business.base.model.Comment comment;
    }
}
