/*
 * Models the main detail response read by ApiGsonParser. content is the header with the creator,
 * names, links and follow state. status_info holds a status code with text, description lines and
 * the FXTestDetailExtendModel sections. last_followed_user lists recent followers, and share_info
 * carries the data used for sharing. status_time maps string keys to string values exactly as
 * sent.
 */
package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXTestDetailResponse implements IProguardModel {

    public static class UserBean implements IProguardModel {
        @Expose
        public int member_id;
        @Expose
        public String user_id;
        @Expose
        public String nick_name;
        /**
         * Typed Object, so Gson fills permissions with whatever JSON shape arrives, such as a map,
         * a list, a string, a Double or a Boolean. Readers must check its runtime type before use.
         */
        @Expose
        public Object permissions;
        @Expose
        public String image_url;
    }

    public static class HeaderModel implements IProguardModel {
        @Expose
        public UserBean create_user;
        @Expose
        public int survey_id;
        @Expose
        public String brand;
        @Expose
        public String name;
        @Expose
        public String desc;
        @Expose
        public String image_url;
        @Expose
        public String project_id;
        @Expose
        public String detail_url;
        @Expose
        public String stu_detail_url;
        @Expose
        public int type;
        @Expose
        public int relation_id;
        @Expose
        public int followed_num;
        @Expose
        public boolean followed_status;
        @Expose
        public String estimate_time_str;
    }

    public static class FollowedUserModel implements IProguardModel {
        @Expose
        public int followed_num;
        @Expose
        public List<UserBean> users;
    }

    public static class StatusBean implements IProguardModel {
        @Expose
        public int code;
        @Expose
        public String desc;
    }

    public static class StatusInfoModel implements IProguardModel {
        @Expose
        public StatusBean status;
        @Expose
        public List<String> desc;
        /**
         * This is the same type as FXTestDetailStatusResponse.extend, so both responses share one
         * set of extra sections.
         */
        @Expose
        public FXTestDetailExtendModel extend;
    }

    @Expose
    public Map<String, String> status_time;
    @Expose
    public HeaderModel content;
    @Expose
    public StatusInfoModel status_info;
    @Expose
    public FollowedUserModel last_followed_user;
    @Expose
    public ShareInfo share_info;


}
