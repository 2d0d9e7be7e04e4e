/*
 * Carries a follow count and a list of follower avatar entries from a response parsed by
 * ApiGsonParser. followed_num is a separate number, and this class does not tie it to the size of
 * users.
 */
package com.melmerio.assessment.business.module.test.detail;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXTestDetailFocusResponse implements IProguardModel {

    public static class UserItem implements IProguardModel {
        @Expose
        public String image_url;
    }

    @Expose
    public int followed_num;
    @Expose
    public List<UserItem> users;

}
