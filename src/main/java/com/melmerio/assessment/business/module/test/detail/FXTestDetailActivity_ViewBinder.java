/*
 * Gives ButterKnife an FXTestDetailActivityBinding that binds the activity's annotated views from
 * the given source.
 */
package com.melmerio.assessment.business.module.test.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestDetailActivity_ViewBinder implements ViewBinder<FXTestDetailActivity> {
    @Override
    public Unbinder bind(Finder finder, FXTestDetailActivity target, Object source) {
        return new FXTestDetailActivityBinding<>(target, finder, source);
    }
}
