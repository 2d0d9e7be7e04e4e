/*
 * Same comment request shape as CommentItemModel, but posted to the plain comment_create path. The
 * response class has no fields, so nothing from the response body is mapped into it.
 */
package com.melmerio.assessment.business.module.group.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;

public interface CommentModel {
    @HttpRequest(path = "fxx/forum/comment_create")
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

    }
}
