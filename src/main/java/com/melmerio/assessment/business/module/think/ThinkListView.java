/*
 * Presenter-to-screen callbacks: replace the rows after a first page, append them after later
 * pages, and stop the spinners.
 */
package com.melmerio.assessment.business.module.think;

import com.melmerio.assessment.business.base.presenter.PresenterView;
import com.melmerio.assessment.business.module.think.model.FXThinkListModel;

import java.util.List;

public interface ThinkListView extends PresenterView{

    void loadMore(List<FXThinkListModel.Think> commentList);

    void refresh(List<FXThinkListModel.Think> commentList);

    void resetRefreshLayout();
}
