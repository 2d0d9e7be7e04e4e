/*
 * Describes the paged request for the fxx/udc/surveying/list path and its Gson-mapped response.
 * The response holds a share block and a list of Item entries, each with follow counts, a
 * StatusDetail and discussion comments.
 */
package com.melmerio.assessment.business.module.test.toplist.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.base.model.User;
import com.melmerio.assessment.business.module.survey.progress.FXSurveyProgressModel;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface FXToplistPiingceingModel extends IProguardModel {

    @HttpRequest(path = "fxx/udc/surveying/list")
    class Request {
        /**
         * Asks for five entries per page, and offset is the only value the caller supplies.
         */
        public Request(int offset) {
            this.offset = offset;
            this.page_size = 5;
        }

        public int offset;
        public int page_size;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {
        @Expose
        public ShareInfo share_info;

        @Expose
        public List<Item> list;

    }

    class Item {
        @Expose
        public String survey_id;

        @Expose
        public String name;

        @Expose
        public String detail_url;

        @Expose
        public String image_url;

        @Expose
        public int type;

        @Expose
        public String desc;

        @Expose
        public int followed_num;

        @Expose
        public String followed_num_str;

        /**
         * followed_num_str is a separate string field, and nothing here derives it from
         * followed_num.
         */
        @Expose
        public boolean follow_status;

        @Expose
        public StatusDetail status_detail;

        /**
         * Elements are FXSurveyProgressModel.SurveyComment, a type separate from the SurveyComment
         * declared in this interface, so editing the nested one does not change how this list
         * parses.
         */
        @Expose
        public List<FXSurveyProgressModel.SurveyComment> discuss_list;

    }

    class StatusDetail {
        @Expose
        public int code;

        @Expose
        public String name;

        @Expose
        public String pushStr;

        @Expose
        public String desc;
    }

    class SurveyComment implements IProguardModel {
        @Expose
        public User create_user;

        @Expose
        public String content;
    }

}
