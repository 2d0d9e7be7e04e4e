/*
 * Implements ButterKnife's ViewBinder for the VHSeven holder: bind passes the holder, the finder
 * and the source object into a new VHSevenBinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHSeven_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHSeven> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHSeven vHSeven, Object source) {
        return new VHSevenBinder<FXCoverAdapter6.VHSeven>(vHSeven, finder, source);
    }
}
