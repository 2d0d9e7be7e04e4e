/*
 * Implements ButterKnife's ViewBinder for the VHFourteen holder: bind passes the holder, the
 * finder and the source object into a new VHFourteenBinder and returns that as the Unbinder.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHFourteen_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHFourteen> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHFourteen vHFourteen, Object source) {
        return new VHFourteenBinder<FXCoverAdapter6.VHFourteen>(vHFourteen, finder, source);
    }
}
