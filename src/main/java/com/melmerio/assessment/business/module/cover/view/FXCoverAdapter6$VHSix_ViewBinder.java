/*
 * Implements ButterKnife's ViewBinder for the VHSix holder: bind hands the holder, finder and
 * source to a new VHSixBinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHSix_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHSix> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHSix vHSix, Object source) {
        return new VHSixBinder<FXCoverAdapter6.VHSix>(vHSix, finder, source);
    }
}
