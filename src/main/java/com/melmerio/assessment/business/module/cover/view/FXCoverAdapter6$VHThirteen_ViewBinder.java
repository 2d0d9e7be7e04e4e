/*
 * Implements ButterKnife's ViewBinder for the VHThirteen holder: bind passes the holder, the
 * finder and the source object into a new VHThirteenBinder and returns that as the Unbinder.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHThirteen_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHThirteen> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHThirteen vHThirteen, Object source) {
        return new VHThirteenBinder<FXCoverAdapter6.VHThirteen>(vHThirteen, finder, source);
    }
}
