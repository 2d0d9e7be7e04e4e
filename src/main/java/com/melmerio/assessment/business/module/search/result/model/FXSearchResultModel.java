/*
 * Declares the data shapes for the search-result screen. Response carries categories, products,
 * the scene-tag group, sort parameters, weight info and a questionnaire link. ArticleRequest and
 * ArticleResponse form a paged article search that returns a list of Article entries. Response and
 * ArticleResponse name ApiGsonParser through their annotation, and their fields are marked @Expose
 * for Gson. ArticleRequest carries keyword, page and size for its annotated search path. Every
 * nested class holds data only and has no behavior.
 */
package com.melmerio.assessment.business.module.search.result.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.module.search.model.CategoryModel;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.business.module.search.model.SearchProductModel;
import com.melmerio.assessment.business.module.search.model.WeightInfo;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public interface FXSearchResultModel extends IProguardModel {

    @HttpResponseParser(parser = ApiGsonParser.class)
    class Response {
        @Expose
        public ArrayList<CategoryModel> categories;
        @Expose
        public SearchProductModel items;
        @Expose
        public SceneGroup group_tag_info;
        @Expose
        public ArrayList<CategoryModel.OrderProperty> order_params;
        @Expose
        public WeightInfo weight_info;
        @Expose
        public String questionnaire_url;
    }

    @HttpRequest(path = "fxx/article/search")
    class ArticleRequest {
        public String keyword;
        public int page;
        public int page_size;

        /**
         * Page size is fixed at 20 here, so callers choose only the keyword and the page number.
         */
        public ArticleRequest(String keyword, int page) {
            this.keyword = keyword;
            this.page = page;
            this.page_size = 20;
        }
    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    class ArticleResponse {
        @Expose
        public String keyword;
        @Expose
        public List<String> highlight_words;
        @Expose
        public ShareInfo share_info;
        @Expose
        public List<Article> article_list;
        @Expose
        public int total;
    }

    /**
     * Article has no parser annotation of its own and is filled as an element of
     * ArticleResponse.article_list.
     */
    class Article {
        @Expose
        public int id;
        @Expose
        public String agency;
        @Expose
        public int read_num;
        @Expose
        public String image_url;
        @Expose
        public String home_image_url;
        @Expose
        public int status;
        @Expose
        public String title;
        @Expose
        public String detail_url;
        @Expose
        public int category_id;
        @Expose
        public String category_name;
        @Expose
        public Tag tag;
        @Expose
        public int property_num;
        @Expose
        public int item_num;
        @Expose
        public String create_time;
        @Expose
        public String article_abstract;
        @Expose
        public ShareInfo share_info;

        public static class Tag {
            @Expose
            public int id;
            @Expose
            public String name;
        }

    }
}
