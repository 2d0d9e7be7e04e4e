/*
 * Wraps one cover entry that can hold a deep report, a rank block or recommended categories, with
 * a plain int viewType beside them.
 */
package com.melmerio.assessment.model;

import java.util.List;

public class CoverModel {
    public DeepReportModel deepReportModel;
    public RankModel rankModel;
    public List<CategoryModel> recommendModels;

    public static final int COVER_DEEP_VIEW_TYPE=1;
    public static final int COVER_RANK_VIEW_TYPE = 2;

    public static final int COVER_RECOMMEND_VIEW_TYPE = 10;


    public int viewType;
}
