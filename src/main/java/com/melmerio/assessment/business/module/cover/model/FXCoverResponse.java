/*
 * Combines the two home sections, student info and knowledge articles, into one reply that
 * ApiGsonParser fills; each section is null when its key is missing from the JSON.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(
        parser = ApiGsonParser.class
)
public class FXCoverResponse implements IProguardModel {
    @Expose
    public FXCoverStuResponse home_stu_info;

    @Expose
    public FXCoverKnowledgeResponse home_knowledge_info;
}
