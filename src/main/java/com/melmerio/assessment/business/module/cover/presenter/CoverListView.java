/*
 * View contract driven by CoverPresenter2, which calls updateAll with type 0 for home sections and
 * type 1 for knowledge pages.
 */
package com.melmerio.assessment.business.module.cover.presenter;

import com.melmerio.assessment.business.base.presenter.PresenterView;
import com.melmerio.assessment.business.module.cover.item.TypedItem;

import java.util.List;

public interface CoverListView extends PresenterView {
    public void updateAll(int type, List<TypedItem> data);
}
