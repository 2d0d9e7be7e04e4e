/*
 * Gson response model for a list of items, chosen for parsing by the HttpResponseParser annotation
 * naming ApiGsonParser. Each ItemBean carries display strings, numeric ids and a nested StatusBean
 * with its own code and description.
 */
package com.melmerio.assessment.business.module.test.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXTestUserModel implements IProguardModel {
    @Expose
    public List<ItemBean> list;

    public static class StatusBean {
        @Expose
        public int code;
        @Expose
        public String desc;
    }

    public static class ItemBean {
        @Expose
        public String barcode;
        @Expose
        public int category_id;
        @Expose
        public String contact;
        /**
         * Typed Object, so Gson fills it with whatever JSON shape arrives, such as a string,
         * number, list or map, and readers must check its runtime type.
         */
        @Expose
        public Object content;
        @Expose
        public String detail_url;
        @Expose
        public String image_url;
        @Expose
        public StatusBean status;
        @Expose
        public int stu_id;
        @Expose
        public String stu_info;
        @Expose
        public int type;
    }
}
