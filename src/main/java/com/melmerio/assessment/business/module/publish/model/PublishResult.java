/*
 * Response model tied to ApiGsonParser by its class annotation, carrying a topic id and a detail
 * URL, both marked with @Expose.
 */
package com.melmerio.assessment.business.module.publish.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class PublishResult {

    @Expose
    public String topic_id;

    @Expose
    public String detail_url;
}
