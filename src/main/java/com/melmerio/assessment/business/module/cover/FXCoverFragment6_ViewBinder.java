/*
 * Binds an FXCoverFragment6 by building a CoverFragment6Binder for the target and source and
 * returning it as the Unbinder.
 */
package com.melmerio.assessment.business.module.cover;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverFragment6_ViewBinder implements ViewBinder<FXCoverFragment6> {
    @Override
    public Unbinder bind(Finder finder, FXCoverFragment6 target, Object source) {
        return new CoverFragment6Binder<>(target, finder, source);
    }
}
