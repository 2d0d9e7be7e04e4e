/*
 * One article in article search results: title, abstract, image and detail URLs, category, agency,
 * share info and words to highlight.
 */
package com.melmerio.assessment.business.module.search.model;

import com.melmerio.assessment.lib.share.ShareInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ReportModel implements Serializable {
    @Expose
	public String agency;
    @Expose
	public int category_id;
    @Expose
	public String category_name;
    @Expose
	public String detail_url;
    @Expose
	public String image_url;
    @Expose
	public String title;
    @Expose
	public int id;
    @Expose
	public String article_abstract;
    @Expose
    public ShareInfo share_info;

    public List<String> highlight_words;

}
