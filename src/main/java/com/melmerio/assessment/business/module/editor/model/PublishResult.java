/*
 * Parsed reply to a publish request, giving the new article's id and its detail page URL;
 * ApiGsonParser fills it through the class annotation.
 */
package com.melmerio.assessment.business.module.editor.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class PublishResult {
    @Expose
    public String article_id;

    @Expose
    public String detail_url;
}
