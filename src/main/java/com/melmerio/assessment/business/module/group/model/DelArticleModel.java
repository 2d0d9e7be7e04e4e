/*
 * Request and response for deleting a topic: the request sends topic_id to the topic_delete path,
 * and the parsed response carries a topic_id back.
 */
package com.melmerio.assessment.business.module.group.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;

/**
 * 删除文章动作需要用到的Model
 */

public interface DelArticleModel {
    @HttpRequest(path = "fxx/forum/topic_delete")
    public class Request {
        public String topic_id;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    public class Response {
        public String topic_id;
    }
}
