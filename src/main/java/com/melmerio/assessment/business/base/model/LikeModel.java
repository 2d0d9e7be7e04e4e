/*
 * Pairs the request fields sent to the like path with the parsed reply, which carries a member
 * list, a like count and a liked flag.
 */
package com.melmerio.assessment.business.base.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 点赞接口model
 */

public interface LikeModel {
    @HttpResponseParser(parser = ApiGsonParser.class)
    public class LikeResponse {
        /** 点赞用户 */
        @Expose
        public List<User> liked_members;
        /** 点赞数 */
        @Expose
        public int liked_num;

        /** 是否点赞 true -- 已点赞， false -- 未点赞 */
        @Expose
        public boolean liked_status;
    }

    @HttpRequest(path = "fxx/forum/like")
    public class Request {
        /**
         * Every request field is a String that stays null until the caller sets it, and feed_type
         * is carried alongside the content and target member ids.
         */
        public String action_type;
        public String content_id;
        public String to_member_id;
        public String feed_type;
    }
}
