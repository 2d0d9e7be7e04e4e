/*
 * Wraps the list of knowledge articles that Gson fills from home_knowledge_list; the annotation
 * names ApiGsonParser as the parser, and the list stays null when the key is absent.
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
public class FXCoverKnowledgeResponse implements IProguardModel {
    @Expose
    public List<FXCoverKnowledgeModel> home_knowledge_list;
}
