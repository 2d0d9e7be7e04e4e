/*
 * One category entry of the related-category response, read by ApiGsonParser. Its three exposed
 * fields mirror the JSON keys and are copied into CategoryItem by the activity.
 */
package com.melmerio.assessment.business.module.category;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXCategoryModel implements IProguardModel {
    @Expose
    public String image_url;
    @Expose
    public String category_name;
    @Expose
    public String category_id;
}
