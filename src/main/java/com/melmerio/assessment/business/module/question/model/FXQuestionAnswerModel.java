/*
 * Holds one answer to a question, as read from an API response through ApiGsonParser, which the
 * class annotation names. Each field is public and marked @Expose for Gson.
 * FXQuestionDetailSecondModel.answer_list holds a list of these.
 */
package com.melmerio.assessment.business.module.question.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXQuestionAnswerModel implements IProguardModel{

    @Expose
    public int answer_id;

    @Expose
    public int question_id;

    @Expose
    public String question;

    @Expose
    public int member_id;

    @Expose
    public String nick_name;

    @Expose
    public String image_url;

    @Expose
    public String summary;

    @Expose
    public String pub_time;

    @Expose
    public int like_status;

    @Expose
    public String user_id;

    @Expose
    public int like_num;

}
