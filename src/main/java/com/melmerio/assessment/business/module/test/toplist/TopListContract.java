/*
 * Declares the two sides of the ranking screen. TopListPresenter loads the all-time or weekly list
 * in pages, toggles a follow on a survey item, and answers position and count queries over the
 * view's data set. TopListView exposes that data set as a mutable list, which the presenter edits
 * directly, along with the header count and the refresh, load-more and loading-state callbacks the
 * presenter drives.
 */
package com.melmerio.assessment.business.module.test.toplist;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.base.presenter.ActivityLifecycle;
import com.melmerio.assessment.business.base.presenter.PresenterView;
import com.melmerio.assessment.business.module.test.toplist.model.QiuceingItemModel;
import com.melmerio.assessment.business.module.test.toplist.model.TopbarModel;
import com.melmerio.assessment.lib.share.ShareInfo;

import java.util.List;

public interface TopListContract {
	interface TopListPresenter extends ActivityLifecycle {
        void loadTopList(ToplistPageTab pageTab);

        /**
         * In the implementation, offset 0 means a full refresh that rebuilds the data set, and any
         * other offset appends one page.
         */
        void loadAll(int offset);

        void toggleFollow(QiuceingItemModel item, int position);

        void loadWeek(int offset);

        int getPositionOfType(int type);

        int countOfType(int type);

        ShareInfo getShareInfo();

        int getTopbarPosition();

        String getTab();

        String getSurveyUrl();
    }

    interface TopListView extends PresenterView {
        /**
         * The presenter clears and fills this list in place, then passes it back through
         * refresh().
         */
        List<MultiItemEntity> getDataSet();

        void setSurveyUrl(String url);

        /**
         * Added to a data-set index to turn it into an adapter position.
         */
        int getHeaderCount();

        void notifyItemChanged(int position);

        void setTopbarModel(TopbarModel model);

        void refresh(List<MultiItemEntity> items);

        void loadingEnd();

        void loadmore(List<MultiItemEntity> dataList);

        void loadingComplete();

        void loadingFail();
    }
}
