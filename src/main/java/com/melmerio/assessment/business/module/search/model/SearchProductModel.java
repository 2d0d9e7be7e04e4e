/*
 * Product search response: total item count, share info, a survey URL and the list of ProductModel
 * results.
 */
package com.melmerio.assessment.business.module.search.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Parsed by ApiGsonParser and Serializable, so a parsed result can be serialized as one object.
 */
@HttpResponseParser(parser = ApiGsonParser.class)
public class SearchProductModel implements Serializable{
    @Expose
    public int item_num;
    @Expose
    public ShareInfo share_info;
    @Expose
    public String survey_url;


    @Expose
    public List<ProductModel> item_infos;
}
