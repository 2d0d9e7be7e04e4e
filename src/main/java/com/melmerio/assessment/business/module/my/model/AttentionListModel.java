/*
 * Holds a count in focus_num next to a list of ProductModel entries in focus_info, with the class
 * annotation naming ApiGsonParser as the parser; both MineResponse classes embed it as
 * focus_items.
 */
package com.melmerio.assessment.business.module.my.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 功能描述：关注列表
 */

@HttpResponseParser(parser = ApiGsonParser.class)
public class AttentionListModel {
    @Expose
    public int focus_num;

    @Expose
    public ArrayList<ProductModel> focus_info;
}
