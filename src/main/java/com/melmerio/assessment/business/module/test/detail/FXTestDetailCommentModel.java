/*
 * Holds one comment as read from a response by ApiGsonParser, which the class annotation names,
 * and only its @Expose fields take part. parent_comment has this same type, so a reply can carry
 * the comment it answers, nested as deep as the response goes.
 */
package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXTestDetailCommentModel implements IProguardModel {

    @Expose
    public int id;
    @Expose
    public String content;
    @Expose
    public String createTime;
    @Expose
    public int member_id;
    @Expose
    public String user_id;
    @Expose
    public String nick_name;
    @Expose
    public String auth_status;
    @Expose
    public String image_url;
    @Expose
    public int comment_num;
    @Expose
    public int liked_num;
    @Expose
    public boolean liked_status;
    @Expose
    public boolean deleted;

    @Expose
    public FXTestDetailCommentModel parent_comment;

}
