/*
 * Gson model of a publish reply, parsed by `ApiGsonParser`, carrying the new `article_id` and its
 * `detail_url`.
 */
package com.melmerio.assessment.business.module.post.edit.model;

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
