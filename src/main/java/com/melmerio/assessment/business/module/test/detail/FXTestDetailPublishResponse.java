/*
 * Holds the comment returned after publishing, parsed by ApiGsonParser, with its id, text,
 * creation time as both a string and a long, the posting user and some flags. parent_comment has
 * this same type, so the comment being replied to arrives nested in the same shape, with its own
 * user and possibly its own parent.
 */
package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXTestDetailPublishResponse implements IProguardModel {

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

    @Expose
    public int id;
    @Expose
    public String content;
    @Expose
    public String create_time;
    @Expose
    public long create_time_ms;
    @Expose
    public boolean auth_staus;
    @Expose
    public boolean deleted;
    @Expose
    public UserBean user;
    @Expose
    public FXTestDetailPublishResponse parent_comment;
    @Expose
    public boolean publish_url_status;

}
