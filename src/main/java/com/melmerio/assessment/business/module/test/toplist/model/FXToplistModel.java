/*
 * Holds the Gson-mapped request and response types for the survey ranking lists. Request and
 * WeekRequest carry only an offset and a page size and are bound by @HttpRequest to the overall
 * and weekly paths. Response is parsed by ApiGsonParser and returns both lists as Survey objects,
 * each with its items, period, share info and total.
 */
package com.melmerio.assessment.business.module.test.toplist.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface FXToplistModel extends IProguardModel {


    class Period {
        @Expose
        public long end_time;

        @Expose
        public int period_id;

        @Expose
        public String period_name;

        @Expose
        public long start_time;


    }

    class RankingItem {
    }

    class CreateUser {
        @Expose
        public String focus;

        @Expose
        public String image_url;

        @Expose
        public String nick_name;

        @Expose
        public String user_id;

    }



    class SurveyItem {
        @Expose
        public String brand;

        @Expose
        public String detail_url;

        @Expose
        public String id;

        @Expose
        public String image_url;

        @Expose
        public String name;

        @Expose
        public int ranking;

        @Expose
        public int subId;

        @Expose
        public int survey_type;

        @Expose
        public int support_num;

        @Expose
        public String support_num_str;

        @Expose
        public int support_status;

        @Expose
        public CreateUser create_user;

    }

    /**
     * Used for both survey_list and week_list, so the two lists parse with the same fields.
     */
    class Survey {
        @Expose
        public List<SurveyItem> item_list;

        @Expose
        public Period period;

        @Expose
        public ShareInfo share_info;

        @Expose
        public String survey_url;

        @Expose
        public int total_num;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {
        @Expose
        public RankingItem ranking_item;

        @Expose
        public Survey survey_list;

        @Expose
        public Survey week_list;

    }


    @HttpRequest(path = "fxx/udc/survey/list")
    class Request {
        /**
         * Only offset varies between calls. page_size is fixed at 20, while the surveying request
         * asks for 5.
         */
        public Request(int offset) {
            this.offset = offset;
            this.page_size = 20;
        }

        public int offset;
        public int page_size;
    }



    /**
     * Same paging shape as Request, sent to the weekly list path.
     */
    @HttpRequest(path = "fxx/udc/survey/week_list")
    class WeekRequest {
        public WeekRequest(int offset) {
            this.offset = offset;
            this.page_size = 20;
        }

        public int offset;
        public int page_size;
    }

}
