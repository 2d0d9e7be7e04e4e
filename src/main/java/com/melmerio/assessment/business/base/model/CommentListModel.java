/*
 * Pairs the request fields sent to the comment_list_time path with the response shape that
 * ApiGsonParser reads back. The response splits the result into two separate comment lists,
 * first_list and second_list.
 */
package com.melmerio.assessment.business.base.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 评论列表接口model
 */

public interface CommentListModel {
    @HttpRequest(path = "fxx/forum/comment_list_time")
    public static class Request {
        public String topic_id; // 主题id
        public String comment_id; //评论id

        public String feed_type;

        /**
         * Defaults to 20 when the caller leaves it unset. start_time and end_time default to 0.
         */
        public int page_size = 20; // 每页返回条数
        public long start_time; // 开始
        public long end_time; // 结束
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    public static class Response {
        @Expose
        public List<Comment> first_list;
        @Expose
        public List<Comment> second_list;
    }
}
