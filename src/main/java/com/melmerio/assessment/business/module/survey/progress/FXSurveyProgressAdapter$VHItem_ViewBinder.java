/*
 * Binds a VHItem by handing the target, finder and source to VHItemUnbinder, whose constructor
 * does the view lookups and which is returned for unbinding.
 */
package com.melmerio.assessment.business.module.survey.progress;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXSurveyProgressAdapter$VHItem_ViewBinder implements ViewBinder<FXSurveyProgressAdapter.VHItem> {
    @Override
    public Unbinder bind(Finder finder, FXSurveyProgressAdapter.VHItem target, Object source) {
        return new VHItemUnbinder<>(target, finder, source);
    }
}
