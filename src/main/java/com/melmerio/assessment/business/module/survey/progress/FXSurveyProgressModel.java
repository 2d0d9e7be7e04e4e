/*
 * Holds the parsed survey list response: a page of Item entries plus the share data, read by
 * ApiGsonParser and turned into ProgressItem rows by the activity's fillData.
 */
package com.melmerio.assessment.business.module.survey.progress;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.business.base.model.User;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 评测列表 model
 */

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXSurveyProgressModel implements IProguardModel{

    @Expose
    public List<Item> list;
    @Expose
    public ShareInfo share_info;

    public static class Item implements IProguardModel{
        @Expose
        public int survey_id;
        @Expose
        public int type;
        @Expose
        public String name;
        @Expose
        public String image_url;
        @Expose
        public String desc;
        /**
         * A boolean follow state that fillData copies straight to ProgressItem.followed.
         */
        @Expose
        public boolean follow_status;
        @Expose
        public int followed_num;
        /**
         * fillData uses followed_num, not this text form.
         */
        @Expose
        public String followed_num_str;
        @Expose
        public String detail_url;
        @Expose
        public List<SurveyComment> discuss_list;
    }

    public static class SurveyComment implements IProguardModel{
        /**
         * fillData reads create_user's nick_name as each comment's name.
         */
        @Expose
        public User create_user;
        @Expose
        public String content;
    }
}
