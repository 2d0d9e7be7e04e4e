/*
 * Request and response types for the keyword search endpoint. Request holds the keyword and is
 * tied by its annotation to the endpoint path. Response is parsed by ApiGsonParser into a list of
 * SearchItem rows. The adapter reads name, desc, status, type, survey_id, evaluation_id and
 * detail_url from those rows to show and route each one.
 */
package com.melmerio.assessment.business.module.test.search.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface FXTestSearchModel extends IProguardModel {

    @HttpRequest(path = "fxx/udc/survey/bind_search")
    class Request {
        /**
         * The trimmed, non-blank text from the search field.
         */
        public String keyword;

        public Request(String keyword) {
            this.keyword = keyword;
        }
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {
        @Expose
        public List<SearchItem> list;
    }

    class SearchItem {
        // 名称
        @Expose
        public String name;
        @Expose
        public String id;
        // 描述
        @Expose
        public String desc;
        // 状态
        @Expose
        public int    status;
        // 测评ID
        @Expose
        public String survey_id;
        // 评估ID
        @Expose
        public String evaluation_id;
        /**
         * Read only when status is 22: 1 opens the evaluation and 2 opens the web view.
         */
        @Expose
        public int    type;
        // 详情地址
        @Expose
        public String detail_url;
    }

}
