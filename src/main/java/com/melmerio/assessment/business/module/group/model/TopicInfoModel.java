/*
 * Flat summary of one topic: author, title, image, comment and like counts, last comment time, top
 * flag and detail URL, all @Expose fields parsed by ApiGsonParser.
 */
package com.melmerio.assessment.business.module.group.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.base.model.User;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class TopicInfoModel {
    @Expose
    public String topic_id;
    @Expose
    public User create_user;
    @Expose
    public String title;
    @Expose
    public String image_url;
    @Expose
    public int comment_num;
    /**
     * Kept as a String, so any date parsing is left to the caller.
     */
    @Expose
    public String last_commented_time;
    @Expose
    public int liked_num;
    @Expose
    public boolean top_status;
    @Expose
    public String detail_url;
}
