/*
 * Pairs the request and response of one search call. Request carries the paging, project and
 * scene-tag parameters for the product_sort_search path. Response gathers the parsed blocks the
 * caller renders: questions, survey info, articles, the product list, tag groups, sort options,
 * scene tags and weights.
 */
package com.melmerio.assessment.business.module.search.product.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.business.module.search.model.CategoryModel;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.business.module.search.model.WeightInfo;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public interface FXCategoryDetailModel extends IProguardModel {

    @HttpRequest(path = "fxx/evaluation/product_sort_search")
    public static class Request {
        public int page_size;
        public int page;

        public String category_id;

        public String scene_tag_ids;

        public String project_id;

        /**
         * Page size is fixed at 20, so every call asks for 20 items of the given page; callers
         * pass only the page number, project ID and scene tag IDs.
         */
        public Request(int page, String projectID, String sceneTagIds) {
            this.page = page;
            this.page_size = 20;
            this.project_id = projectID;
            this.category_id = projectID;
            this.scene_tag_ids = sceneTagIds;
        }

    }

    @HttpResponseParser(parser = ApiGsonParser.class)
    public static class Response {

        @Expose
        public QuestionInfo question_project_info;

        @Expose
        public SurveyInfo project_base_info;

        @Expose
        public ArticleInfo article_info;

        @Expose
        public ProductListModel items;

        @Expose
        public SceneGroup group_tag_info;

        @Expose
        public ArrayList<CategoryModel.OrderProperty> order_params;

        /**
         * SceneTag here resolves to the top-level class of this package (id, name, desc), not to
         * ProductModel.SceneTag.
         */
        @Expose
        public List<SceneTag> scene_tag_info;

        @Expose
        public WeightInfo weight_info;
    }
}
