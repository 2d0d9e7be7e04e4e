/*
 * Implements ButterKnife's ViewBinder for the VHTwo holder: bind hands the holder, finder and
 * source to a new VHTwoBinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHTwo_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHTwo> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHTwo vHTwo, Object source) {
        return new VHTwoBinder<FXCoverAdapter6.VHTwo>(vHTwo, finder, source);
    }
}
