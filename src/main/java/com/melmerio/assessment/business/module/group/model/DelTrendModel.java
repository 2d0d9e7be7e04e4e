/*
 * Same shape and path as DelArticleModel: both delete by topic_id through topic_delete, so trends
 * and articles share one deletion endpoint.
 */
package com.melmerio.assessment.business.module.group.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;

public interface DelTrendModel {
    @HttpRequest(path = "fxx/forum/topic_delete")
    public class Request {
        public String topic_id;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    public class Response {
        public String topic_id;
    }
}
