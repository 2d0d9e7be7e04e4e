/*
 * Gson model for the same user home data as MineModel.MineResponse but without badge_num:
 * user_info, focus_items as an AttentionListModel, comment_items as a ScoredListModel and a list
 * of groups. Its nested UserInfo, Attention and GroupInfo are separate types from those in
 * MineModel.MineResponse, so a value of one cannot be assigned to the other even though their
 * fields match.
 */
package com.melmerio.assessment.business.module.my.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 我的信息 model
 */
@HttpResponseParser(parser = ApiGsonParser.class)
public class MineResponse {

    @Expose
    public UserInfo user_info;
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

    public static class Attention {
        @Expose
        public String item_id;
        @Expose
        public String name;
        @Expose
        public String img_url;
    }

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
