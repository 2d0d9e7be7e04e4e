/*
 * Implements ButterKnife's ViewBinder for the VHThree holder: bind passes the holder, the finder
 * and the source object into a new VHThreeBinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHThree_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHThree> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHThree vHThree, Object source) {
        return new VHThreeBinder<FXCoverAdapter6.VHThree>(vHThree, finder, source);
    }
}
