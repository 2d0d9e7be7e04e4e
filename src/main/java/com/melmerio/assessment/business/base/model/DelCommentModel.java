/*
 * Request and response pair for the comment_delete path: the request names one comment_id, and
 * ApiGsonParser reads a response that holds a comment_id.
 */
package com.melmerio.assessment.business.base.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

/**
 * 删除评论接口model
 */

public interface DelCommentModel {
    @HttpRequest(path = "fxx/forum/comment_delete")
    public static class Request {
        public String comment_id;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    public static class Response {
        @Expose
        public String comment_id;
    }
}
