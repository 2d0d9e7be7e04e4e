/*
 * View contract for a cover header: updateHeader replaces the header item, and updateAll hands
 * over a typed list of CoverItem.
 */
package com.melmerio.assessment.business.module.cover.presenter;

import com.melmerio.assessment.business.base.presenter.PresenterView;
import com.melmerio.assessment.business.module.cover.view.CoverItem;

import java.util.List;

public interface CoverHeaderView extends PresenterView {
    void updateHeader(CoverItem item);
    void updateAll(int type, List<CoverItem> list);
}
