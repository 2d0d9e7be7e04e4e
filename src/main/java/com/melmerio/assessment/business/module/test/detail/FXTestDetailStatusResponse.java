/*
 * Carries a status code with its text, a list of description lines and the extra sections. It
 * mirrors StatusInfoModel inside FXTestDetailResponse, but it is parsed on its own by
 * ApiGsonParser.
 */
package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXTestDetailStatusResponse implements IProguardModel {

    public static class StatusBean implements IProguardModel {
        @Expose
        public int code;
        @Expose
        public String desc;
    }

    @Expose
    public List<String> desc;
    @Expose
    public StatusBean status;
    @Expose
    public FXTestDetailExtendModel extend;

}
