/*
 * Groups the request and response types for the category screens. MainRequest goes to the main
 * category path, and its reply is parsed through ApiGsonParser into MainResponse: a list of
 * top-level categories plus second-level groups that each hold third-level categories. SubRequest
 * sends one top-level id to the sub path. TypedCategory wraps one row for a multi-type list,
 * either a second-level name or a set of third-level categories.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.google.gson.annotations.Expose;

import java.util.List;

public interface CategoryListModel extends IProguardModel {

    public static class OneCategory {
        @Expose
        public String id;

        @Expose
        public String name;

        @Expose
        public String image_url;

        @Expose
        public CategoryStatus category_status;
    }

    public static class TwoCategory {
        @Expose
        public List<ThreeCategory> three_categories;

        @Expose
        public String name;
    }

    public static class ThreeCategory {
        @Expose
        public String id;

        @Expose
        public String name;

        @Expose
        public String image_url;

        @Expose
        public CategoryStatus category_status;

        @Expose
        public String detail_url;

        @Expose
        public String survey_id;
    }

    public static class CategoryStatus {
        public static final int TYPE_NEW = 0x02;

        public static final int TYPE_TESTING = 0x04;

        @Expose
        public int code;

        @Expose
        public String name;
    }

    @HttpResponseParser(
            parser = ApiGsonParser.class
    )
    public static class MainResponse {

        @Expose
        public List<OneCategory> one_categories;

        @Expose
        public List<TwoCategory> two_categories;
    }

    @HttpRequest(
            path = "fxx/category/main"
    )
    public static class MainRequest {
        /**
         * Carries no fields, so the main request sends no parameters of its own.
         */
        public MainRequest() {
        }
    }

    @HttpRequest(
            path = "fxx/category/sub"
    )
    public static class SubRequest {

        public String one_category_id;

        /**
         * The id is stored as a String, matching the String id of OneCategory.
         */
        public SubRequest(String one_category_id) {
            this.one_category_id = one_category_id;
        }
    }

    /**
     * getItemType returns the raw type field, which a multi-type adapter uses to choose a layout;
     * a type other than the two constants makes both isCategoryName and isCategorySub return
     * false.
     */
    class TypedCategory implements MultiItemEntity {

        public int type;
        public static final int TYPE_CATEGORY_NAME = 0x0001;
        public static final int TYPE_CATEGORY_SUB = 0x0002;
        public String twoCategoryname;
        public List<ThreeCategory> categories;

        @Override
        public int getItemType() {
            return type;
        }

        public boolean isCategoryName() {
            return type == TYPE_CATEGORY_NAME;
        }

        public boolean isCategorySub() {
            return type == TYPE_CATEGORY_SUB;
        }
    }

}
