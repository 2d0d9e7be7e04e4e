/*
 * Pairs a comment_num count with a comment_info list of ScoredModel entries; MineResponse and
 * MineModel.MineResponse both embed it as comment_items.
 */
package com.melmerio.assessment.business.module.my.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 功能描述：评论列表
 */

@HttpResponseParser(parser = ApiGsonParser.class)
public class ScoredListModel {
    @Expose
    public int comment_num;

    @Expose
    public List<ScoredModel> comment_info;
}
