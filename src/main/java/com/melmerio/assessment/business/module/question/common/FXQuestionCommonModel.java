/*
 * Response of the question list endpoint, parsed with ApiGsonParser as the annotation names; only
 * @Expose fields are read, under their JSON key names. fillData uses question_num for the header,
 * and question_id, title and answer_num of each question_list entry for its rows.
 */
package com.melmerio.assessment.business.module.question.common;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXQuestionCommonModel implements IProguardModel {
    @Expose public int project_id;
    @Expose public int question_num;
    @Expose public List<Item> question_list;

    public static class Item implements IProguardModel {

        @Expose public int question_id;
        @Expose public int stu_id;
        @Expose public int followed_num;
        @Expose public int answer_num;
        @Expose public String title;
        @Expose public String create_time_str;
    }
}
