/*
 * Declares the request and response shapes for checking and requesting group membership.
 * RequestCheck and RequestJoin each carry a group_id to their own path, and Response is parsed by
 * ApiGsonParser into two booleans and a review_status int. The JOIN_STATUS constants name four
 * join states numbered 1 to 4.
 */
package com.melmerio.assessment.business.module.group.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

public interface CheckJoinGroupModel {
    int JOIN_STATUS_NOT = 1; // 未申请加入
    int JOIN_STATUS_VERIFICATION = 2;//申请加入(审核中)
    int JOIN_STATUS_ALREADY = 3;//已经加入
    int JOIN_STATUS_REJECT = 4;//审核被拒绝

    @HttpResponseParser(parser = ApiGsonParser.class)
    public class Response {
        @Expose
        public boolean join_audit_status;
        @Expose
        public boolean joined_status;
        @Expose
        public int review_status;
    }

    @HttpRequest(path = "fxx/forum/member/v150_check_join")
    public class RequestCheck {
        public String group_id;
        /**
         * The constructor sets the only field, so a check request needs just the group id.
         */
        public RequestCheck(String group_id){
            this.group_id = group_id;
        }
    }

    @HttpRequest(path = "fxx/forum/member/v150_join_group")
    public class RequestJoin {
        public String group_id;
        public int type;
    }
}
