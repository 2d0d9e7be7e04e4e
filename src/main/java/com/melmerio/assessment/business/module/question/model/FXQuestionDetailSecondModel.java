/*
 * Holds the second part of a question detail, read through ApiGsonParser: an answer count and a
 * list of FXQuestionAnswerModel entries, each filled by Gson from its @Expose fields.
 */
package com.melmerio.assessment.business.module.question.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXQuestionDetailSecondModel implements IProguardModel{

    @Expose
    public int answer_num;

    @Expose
    public List<FXQuestionAnswerModel> answer_list;

}
