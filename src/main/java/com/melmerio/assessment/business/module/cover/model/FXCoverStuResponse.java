/*
 * Wraps the student list for the home reply together with an int index; Gson fills both, leaving
 * the list null and index 0 when their keys are missing.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(
        parser = ApiGsonParser.class
)
public class FXCoverStuResponse implements IProguardModel {
    @Expose
    public List<FXCoverStuModel> home_stu_list;

    @Expose
    public int index;
}
