/*
 * Request and response shapes for the user survey list. TestRequest is built through its factories
 * with a fixed list type and an offset. TestResponse holds the returned list, parsed by
 * ApiGsonParser, and each TestItem carries the fields DemandTestAdapter shows and uses to pick a
 * page on tap.
 */
package com.melmerio.assessment.business.module.demand.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface FXMyDemandTestModel extends IProguardModel {


    @HttpRequest(path = "fxx/udc/user/survey_list")
    class TestRequest {
        /**
         * Type 1 asks for the user's own tests and newSupportTestRequest uses 2; the offset pages
         * through results 20 at a time.
         */
        public static TestRequest newMyTestRequest(int offset) {
            return new TestRequest(1, offset);
        }

        public static TestRequest newSupportTestRequest(int offset) {
            return new TestRequest(2, offset);
        }

        public int type;
        public int offset;
        public int page_size;

        public TestRequest(int type, int offset) {
            this.offset = offset;
            this.type = type;
            // Page size is fixed at 20, so callers pass only the type and the offset.
            this.page_size = 20;
        }
    }


    @HttpResponseParser(parser = ApiGsonParser.class)
    class TestResponse {
        @Expose
        public List<TestItem> user_survey_list;
    }

    class TestItem {

        @Expose
        public String detail_url;
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public String survey_desc;
        @Expose
        public String image_url;
        @Expose
        public String evaluation_id;
        @Expose
        public String status_desc;
        /**
         * status and type together drive the tap routing in DemandTestAdapter.
         */
        @Expose
        public int status;
        @Expose
        public int type;


    }
}
