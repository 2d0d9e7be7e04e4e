/*
 * Implements ButterKnife's ViewBinder for the VHNine holder: bind passes the holder, the finder
 * and the source object into a new VHNineBinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHNine_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHNine> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHNine vHNine, Object source) {
        return new VHNineBinder<FXCoverAdapter6.VHNine>(vHNine, finder, source);
    }
}
