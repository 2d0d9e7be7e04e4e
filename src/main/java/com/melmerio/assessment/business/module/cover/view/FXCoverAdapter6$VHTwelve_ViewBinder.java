/*
 * Implements ButterKnife's ViewBinder for the VHTwelve holder: bind passes the holder, the finder
 * and the source object into a new VHTwelveBinder and returns it.
 */
package com.melmerio.assessment.business.module.cover.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXCoverAdapter6$VHTwelve_ViewBinder
implements ViewBinder<FXCoverAdapter6.VHTwelve> {
    @Override
    public Unbinder bind(Finder finder, FXCoverAdapter6.VHTwelve vHTwelve, Object source) {
        return new VHTwelveBinder<FXCoverAdapter6.VHTwelve>(vHTwelve, finder, source);
    }
}
