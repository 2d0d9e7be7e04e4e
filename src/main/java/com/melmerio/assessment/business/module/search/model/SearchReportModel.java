/*
 * Article search response: a list of ReportModel entries, share info and the highlight words for
 * the whole result.
 */
package com.melmerio.assessment.business.module.search.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class SearchReportModel implements Serializable {
    @Expose
	public ArrayList<ReportModel> article_list;
    @Expose
    public ShareInfo share_info;
    /**
     * Exposed here, while ReportModel's own highlight_words field is not.
     */
    @Expose
    public List<String> highlight_words;
}
