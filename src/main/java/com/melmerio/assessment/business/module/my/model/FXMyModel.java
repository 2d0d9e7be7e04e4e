/*
 * Parsed through ApiGsonParser into two parts: user_info with id, image URL and nickname, and
 * badge_num with three counts. The counts sit two levels deep, so the JSON path is
 * badge_num.badge_num.comment_num, and a missing inner object leaves badge_num.badge_num null.
 */
package com.melmerio.assessment.business.module.my.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

/**
 * 功能描述：个人中心界面model
 */

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXMyModel {
    @Expose
    public UserInfoBean user_info;

    @Expose
    public BadgeNumBeanX badge_num;

    public static class UserInfoBean {
        @Expose
        public String user_id;
        @Expose
        public String image_url;
        @Expose
        public String nick_name;
    }

    public static class BadgeNumBeanX {
        @Expose
        public BadgeNumBean badge_num;

        /**
         * The counts are int, so Gson leaves each at 0 when its key is absent.
         */
        public static class BadgeNumBean {
            @Expose
            public int comment_num;
            @Expose
            public int like_num;
            @Expose
            public int system_num;
        }
    }
}
