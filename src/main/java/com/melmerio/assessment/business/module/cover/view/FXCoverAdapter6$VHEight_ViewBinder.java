/*
 * Implements ButterKnife's ViewBinder for the VHEight holder: bind passes the holder, the finder
 * and the source object into a new VHEightUnbinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHEight_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHEight> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHEight vHEight, Object source) {
        return new VHEightUnbinder<FXCoverAdapter6.VHEight>(vHEight, finder, source);
    }
}
