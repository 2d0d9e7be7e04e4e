/*
 * Defines request and response types for group lists: Request targets the home list path and
 * RequestList the full list path, each sending an offset and a page size. Response, parsed by
 * ApiGsonParser, holds a recommend list and a main list of GroupInfo.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface GroupListModel {

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class Response {

        public static class GroupInfo {
            @Expose
            public String group_id;
            @Expose
            public String name;
            @Expose
            public String image_url;
            @Expose
            public int topic_num;
            @Expose
            public int member_num;
        }

        @Expose
        public List<GroupInfo> recommend;
        @Expose
        public List<GroupInfo> list;
    }

    @HttpRequest(
            path = "fxx/forum/group/home_list"
    )
    public static class Request {

        public int off_set;
        public int page_size;

        public Request(int offset) {
            this.off_set = offset;
            // The page size is fixed at 20 for every request; only the offset comes from the
            // caller.
            this.page_size = 20;
        }
    }

    @HttpRequest(
            path = "fxx/forum/group/list"
    )
    public static class RequestList {

        public int off_set;
        public int page_size;

        public RequestList(int offset) {
            this.off_set = offset;
            // Same fixed page size of 20 as Request.
            this.page_size = 20;
        }
    }

}
