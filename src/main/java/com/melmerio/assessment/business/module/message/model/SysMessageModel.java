/*
 * Models a page of system messages from a separate list_sys path. Request sends only the caller's
 * offset and a fixed page size of 20, with no type field. Each Message carries a deleted flag,
 * group and content ids, text, time and link. A set of isJump predicates each test its type code
 * against one literal value.
 */
package com.melmerio.assessment.business.module.message.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface SysMessageModel {

    @HttpRequest(path = "fxx/forum/msg/list_sys")
    class Request {
        public int off_set;
        public int page_size;

        public Request(int off_set) {
            this.off_set = off_set;
            this.page_size = 20;
        }
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {

        @Expose
        public List<Message> list;

        public static class Message {

            @Expose
            public boolean deleted;
            @Expose
            public int type;
            @Expose
            public String group_id;         /// 分组id
            @Expose
            public String content;
            @Expose
            public String create_time;
            @Expose
            public String detail_url;
            @Expose
            public String content_id;

            /**
             * Codes are compared as bare literals. Each of 1 to 6 and 12 matches exactly one
             * predicate, while 0, 7 to 11 and any other value match none.
             */
            public boolean isJumpGroup() {     // 跳转分组
                return type == 1;
            }

            public boolean isJumpSurvey() {       //跳转问卷
                return type == 2;
            }

            public boolean isJumpProductTest() {   // 跳转测评
                return type == 3;
            }

            public boolean isJumpCategoryTest() {   // 跳转专业测评
                return type == 4;
            }

            public boolean isJumpCategory() {  // 跳转专业测评列表
                return type == 5;
            }

            public boolean isJumpStuDetail() {      // 跳转高手详情
                return type == 6;
            }

            public boolean isJumpFeedback() {      // 意见反馈
                return type == 12;
            }
        }
    }

}
