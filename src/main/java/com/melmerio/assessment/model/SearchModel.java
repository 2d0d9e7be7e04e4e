/*
 * Groups one search response: the matching categories, the product results, the report results and
 * a questionnaire link. Unlike its nested product and report models, it is not Serializable.
 */
package com.melmerio.assessment.model;

import com.melmerio.assessment.network.annotation.ApiParserBinding;
import com.melmerio.assessment.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

@ApiParserBinding(parser=ApiGsonParser.class)
public class SearchModel {

    @Expose
    public ArrayList<CategoryModel> categories;
    @Expose
    public SearchProductModel items;
    @Expose
    public String questionnaire_url;
    @Expose
    public SearchReportModel articles;
}
