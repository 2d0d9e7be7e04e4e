/*
 * Models the call that clears one badge counter, chosen by type, and its reply carrying a boolean
 * result.
 */
package com.melmerio.assessment.business.module.message.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

public interface ClearBadgeModel {

    @HttpRequest(path = "fxx/forum/message/badge_num_clear")
    class Request {
        public static final int TYPE_LIKE = 1;
        public static final int TYPE_COMMENT = 2;
        public static final int TYPE_SYS = 3;
        /**
         * Set this to one of the TYPE_ constants; if left unset it stays 0, which matches none of
         * them.
         */
        public int type;
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {
        @Expose
        public boolean result;
    }

}
