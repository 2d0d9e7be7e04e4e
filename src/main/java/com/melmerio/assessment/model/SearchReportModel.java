/*
 * Holds the report hits of a search as article_list, together with a keyword string, read by the
 * parser that @ApiParserBinding names.
 */
package com.melmerio.assessment.model;

import com.melmerio.assessment.network.annotation.ApiParserBinding;
import com.melmerio.assessment.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

@ApiParserBinding(parser=ApiGsonParser.class)
public class SearchReportModel implements Serializable{

    @Expose
    public ArrayList<ReportModel> article_list;
    @Expose
    public String keyword;
}
