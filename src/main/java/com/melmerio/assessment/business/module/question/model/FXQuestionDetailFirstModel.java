/*
 * Holds the first part of a question detail, read from an API response through ApiGsonParser as
 * named on the class annotation. Fields are public and marked @Expose for Gson, and tags nests a
 * list of TagBean entries.
 */
package com.melmerio.assessment.business.module.question.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXQuestionDetailFirstModel implements IProguardModel{

    @Expose
    public int answer_status;
    @Expose
    public int focus_status;
    @Expose
    public int focus_num;
    /**
     * Declared long here, while FXQuestionAnswerModel keeps its answer_id as int.
     */
    @Expose
    public long answer_id;
    @Expose
    public String create_time;
    @Expose
    public String question_user_id;
    @Expose
    public String stu_url;
    @Expose
    public String stu_name;
    @Expose
    public String imag_url;
    @Expose
    public String title;
    @Expose
    public String content;
    @Expose
    public int stu_id;
    @Expose
    public String content_detail;
    @Expose
    public List<TagBean> tags;

    /**
     * One entry of tags. Unlike the outer model it carries no parser annotation of its own and is
     * filled as part of the enclosing object.
     */
    public static class TagBean {
        @Expose
        public int id;
        @Expose
        public String name;
        @Expose
        public int question_num;
    }
}
