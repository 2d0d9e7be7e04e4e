/*
 * Holds the filter bar state: a count, two visibility flags and an optional SurveyInfo, all public
 * fields that the caller sets after construction.
 */
package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.module.search.product.model.SurveyInfo;

/**
 * Row of view type 5 in SearchAdapter.
 */
public class FilterBarModel implements MultiItemEntity {
    public int count;
    public boolean showTip;
    public boolean showFilter;
    public SurveyInfo surveyInfo;

    @Override
    public int getItemType() {
        return 5;
    }
}
