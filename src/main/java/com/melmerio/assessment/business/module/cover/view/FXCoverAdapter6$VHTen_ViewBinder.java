/*
 * Implements ButterKnife's ViewBinder for the VHTen holder: bind hands the holder, finder and
 * source to a new VHTenBinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHTen_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHTen> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHTen vHTen, Object source) {
        return new VHTenBinder<FXCoverAdapter6.VHTen>(vHTen, finder, source);
    }
}
