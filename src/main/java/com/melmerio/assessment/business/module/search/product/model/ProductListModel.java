/*
 * Holds one page of products as returned by the server, parsed by ApiGsonParser as named on the
 * class. It carries a total count, the category's id and name, the ProductModel entries, related
 * categories and share data.
 */
package com.melmerio.assessment.business.module.search.product.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class ProductListModel implements Serializable {
    @Expose
    public int item_nums;

    @Expose
    public String category_name;

    @Expose
    public String category_id;

    @Expose
    public ArrayList<ProductModel> item_infos;

    @Expose
    public List<Category> related_categorys;

    @Expose
    public ShareInfo share_info;

    public static class Category implements Serializable {

        @Expose
        public String category_id;

        @Expose
        public String category_name;

        @Expose
        public String image_url;

        @Expose
        public int status;

        @Expose
        public String survey_id;
    }
}
