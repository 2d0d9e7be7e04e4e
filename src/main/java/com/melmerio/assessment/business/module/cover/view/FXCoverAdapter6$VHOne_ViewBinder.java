/*
 * Implements ButterKnife's ViewBinder for the VHOne holder: bind hands the holder, finder and
 * source to a new VHOneBinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHOne_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHOne> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHOne vHOne, Object source) {
        return new VHOneBinder<FXCoverAdapter6.VHOne>(vHOne, finder, source);
    }
}
