/*
 * Groups the request and response types for the user home call. MineRequest carries the paging
 * values sent to the fxx/user/home path. MineResponse receives user info, badge counts, a focus
 * list, a comment list and a group list through ApiGsonParser. The three size constants feed
 * MineRequest, so changing one changes the value sent in the matching request field.
 */
package com.melmerio.assessment.business.module.my.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface MineModel {
    /**
     * Interface fields are implicitly public static final, so these act as shared constants for
     * every MineRequest.
     */
    int MY_ATTENTION_SIZE = 3;
    int MY_COMMENT_SIZE = 3;
    int MY_GROUP_SIZE = 4;

    /**
     * A class declared in an interface is implicitly public and static, so MineRequest is created
     * without any MineModel instance.
     */
    @HttpRequest(path = "fxx/user/home")
    class MineRequest {

        public String offset;
        public String focus_page_size;
        public String comment_page_size;
        public String page_size;

        /**
         * Every value is turned into a decimal string here, with no range check: new
         * MineRequest(20) sends offset "20", focus_page_size "3", comment_page_size "3" and
         * page_size "4", and a negative offset is sent as is.
         */
        public MineRequest(int offset) {
            this.offset = Integer.toString(offset);
            this.focus_page_size = Integer.toString(MY_ATTENTION_SIZE);
            this.comment_page_size = Integer.toString(MY_COMMENT_SIZE);
            this.page_size = Integer.toString(MY_GROUP_SIZE);
        }
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class MineResponse {

        @Expose
        public UserInfo user_info;
        /**
         * The counts are nested twice, so the JSON path for one of them is
         * badge_num.badge_num.like_num.
         */
        @Expose
        public BadgeObject badge_num;
        @Expose
        public AttentionListModel focus_items;
        @Expose
        public ScoredListModel comment_items;
        @Expose
        public List<GroupInfo> list;

        public static class UserInfo {

            @Expose
            public String user_id;
            @Expose
            public String nick_name;
            @Expose
            public String member_id;
            @Expose
            public String image_url;
            @Expose
            public int points;
        }

        public static class BadgeObject {
            @Expose
            public BadgeInfo badge_num;
        }

        public static class BadgeInfo{
            @Expose
            public int comment_num;
            @Expose
            public int like_num;
            @Expose
            public int system_num;
        }

        public static class Attention {
            @Expose
            public String item_id;
            @Expose
            public String name;
            @Expose
            public String img_url;
        }

        /**
         * GroupInfoList reuses this class for its list entries.
         */
        public static class GroupInfo {

            @Expose
            public String group_id;
            @Expose
            public String name;
            @Expose
            public int member_num;
            @Expose
            public String image_url;
            @Expose
            public int topic_num;
        }

    }
}
