/*
 * Holds one category from the API: its id, name, an article link and a list of full ProductModel
 * entries, read by the parser that @ApiParserBinding names.
 */
package com.melmerio.assessment.model;

import com.melmerio.assessment.network.annotation.ApiParserBinding;
import com.melmerio.assessment.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

@ApiParserBinding(parser = ApiGsonParser.class)
public class CategoryListModel implements Serializable {
    @Expose
    public int category_id;
    @Expose
    public String category_name;
    @Expose
    public String article_url;
    @Expose
    public ArrayList<ProductModel> item_infos;


}
