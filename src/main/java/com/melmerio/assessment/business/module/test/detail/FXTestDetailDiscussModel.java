/*
 * Describes one discussion thread from a response parsed by ApiGsonParser. discuss holds the post
 * itself, create_user its author and comments its replies. Each reply has its own user and an
 * optional parent_comment of the same type. The nested beans are plain holders with no logic, so
 * any field the response lacks stays at its Java default of 0, false or null.
 */
package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXTestDetailDiscussModel implements IProguardModel {

    public static class UserBean implements IProguardModel {
        @Expose
        public int member_id;
        @Expose
        public String user_id;
        @Expose
        public String nick_name;
        @Expose
        public String image_url;
    }

    public static class DiscussBean implements IProguardModel {
        @Expose
        public int discuss_id;
        @Expose
        public int comment_num;
        @Expose
        public int liked_num;
        @Expose
        public List<String> image_urls;
        @Expose
        public String content;
        /**
         * create_time is a long number here, whereas CommentBean keeps create_time as a string and
         * adds create_time_ms as a long.
         */
        @Expose
        public long create_time;

    }

    public static class CommentBean implements IProguardModel {

        @Expose
        public int id;
        @Expose
        public String content;
        @Expose
        public boolean deleted;
        @Expose
        public boolean auth_staus;
        @Expose
        public boolean publish_url_status;
        @Expose
        public String create_time;
        @Expose
        public long create_time_ms;
        @Expose
        public UserBean user;

        @Expose
        public CommentBean parent_comment;

    }

    @Expose
    public DiscussBean discuss;
    @Expose
    public String create_time_str;
    @Expose
    public UserBean create_user;
    @Expose
    public boolean is_liked;
    /**
     * can_delete is an int rather than a boolean, unlike is_liked.
     */
    @Expose
    public int can_delete;
    @Expose
    public String last_commented_time;
    @Expose
    public List<CommentBean> comments;
    @Expose
    public int type;
}
