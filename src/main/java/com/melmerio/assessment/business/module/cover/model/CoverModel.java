/*
 * Describes one cover entry: viewType holds a type code, and the other fields hold a deep report,
 * a rank list or a category result; CategoryResult pairs allCatoryUrl with a list of recommended
 * CategoryModel entries.
 */
package com.melmerio.assessment.business.module.cover.model;

import com.melmerio.assessment.business.module.search.model.CategoryModel;

import java.util.List;

public class CoverModel {

    public static final int COVER_DEEP_VIEW_TYPE = 0x01;

    public static final int COVER_RANK_VIEW_TYPE = 0x02;

    public static final int COVER_RECOMMEND_VIEW_TYPE = 0x0A;

    public int viewType;

    public DeepReportModel deepReportModel;

    public RankModel rankModel;

    public CategoryResult categoryResult;

    public static class CategoryResult {
        public String allCatoryUrl;
        public List<CategoryModel> recommendModels;
    }

}
