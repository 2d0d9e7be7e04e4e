/*
 * Describes one student entry for the home feed, parsed by Gson: a name, an int id, an image link,
 * a detail link and a score kept as a double so fractional values survive parsing.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(
        parser = ApiGsonParser.class
)
public class FXCoverStuModel implements IProguardModel {
    @Expose
    public String stu_name;

    @Expose
    public int stu_id;

    @Expose
    public String image_url;

    @Expose
    public double score;

    @Expose
    public String detail_url;

}
