/*
 * Implements ButterKnife's ViewBinder for the VHFive holder: bind passes the holder, the finder
 * and the source object into a new VHFiveUnbinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHFive_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHFive> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHFive vHFive, Object source) {
        return new VHFiveUnbinder<FXCoverAdapter6.VHFive>(vHFive, finder, source);
    }
}
