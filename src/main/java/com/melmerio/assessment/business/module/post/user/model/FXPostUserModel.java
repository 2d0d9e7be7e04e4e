/*
 * Describes the response of the user-post list request, which the HttpResponseParser annotation
 * routes to ApiGsonParser. The top-level object holds one list of ItemBean posts, and each post
 * nests a UserBean for its author. Field names copy the snake_case JSON keys exactly, because Gson
 * maps keys to fields by name unless told otherwise. Renaming a field silently stops it from being
 * filled.
 */
package com.melmerio.assessment.business.module.post.user.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXPostUserModel implements IProguardModel{

    @Expose
    public List<ItemBean> list;

    public static class ItemBean  {
        @Expose
        public int group_id;
        @Expose
        public String group_name;
        @Expose
        public int topic_id;
        @Expose
        public String title;
        @Expose
        public String summary;
        @Expose
        public String image_url;
        @Expose
        public String detail_url;
        @Expose
        public boolean publish_url_status;
        /**
         * The creation time is kept as a long, while the last comment time below is kept as a
         * String, so the two need different handling.
         */
        @Expose
        public long create_time;
        @Expose
        public int comment_num;
        @Expose
        public int liked_num;
        @Expose
        public String last_commented_time;
        @Expose
        public boolean top_status;
        @Expose
        public boolean is_liked;
        /**
         * The author of the post, deserialized into the nested UserBean type.
         */
        @Expose
        public UserBean create_user;
        @Expose
        public List<String> image_urls;
    }

    public static class UserBean {
        @Expose
        public String user_id;
        @Expose
        public int member_id;
        @Expose
        public String nick_name;
        @Expose
        public String image_url;
    }
}
