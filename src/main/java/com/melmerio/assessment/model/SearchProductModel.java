/*
 * Holds the product hits of a search together with a keyword string, read by the parser that
 * @ApiParserBinding names.
 */
package com.melmerio.assessment.model;

import com.melmerio.assessment.network.annotation.ApiParserBinding;
import com.melmerio.assessment.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

@ApiParserBinding(parser=ApiGsonParser.class)
public class SearchProductModel implements Serializable {

    @Expose
    public ArrayList<ProductModel> item_infos;
    @Expose
    public String keyword;
}
