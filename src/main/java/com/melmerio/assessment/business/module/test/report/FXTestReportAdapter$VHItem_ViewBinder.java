/*
 * Serves as ButterKnife's ViewBinder for VHItem: bind passes the target, finder and source to
 * VHItemUnbinder, whose constructor performs the view lookups and is returned as the Unbinder.
 */
package com.melmerio.assessment.business.module.test.report;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestReportAdapter$VHItem_ViewBinder implements ViewBinder<FXTestReportAdapter.VHItem> {
  @Override
  public Unbinder bind(Finder finder, FXTestReportAdapter.VHItem target, Object source) {
    return new com.melmerio.assessment.business.module.test.report.VHItemUnbinder<>(target, finder, source);
  }

}
