/*
 * Declares both sides of the search result screen. The presenter follows the fragment lifecycle.
 * The view is driven by the presenter to replace or append rows, report paging results, show empty
 * or error states, and show categories, scene groups and share info.
 */
package com.melmerio.assessment.business.module.search.result;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.base.presenter.PresenterView;
import com.melmerio.assessment.business.base.presenter.FragmentLifecycle;
import com.melmerio.assessment.business.module.search.model.CategoryModel;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.lib.share.ShareInfo;

import java.util.List;

public interface SearchResultContract {
    public interface Presenter extends FragmentLifecycle {
    }

    public interface View extends PresenterView {
        void clearDatas();
        void onRefreshAll(List<MultiItemEntity> data);

        /**
         * Appends a later page, unlike onRefreshAll, which replaces the list.
         */
        void onLoadMoreCategory(List<MultiItemEntity> data);

        void loadingFail();

        void loadingEnd();

        void loadingComplete();

        void showError();
        /**
         * Receives the survey URL that came with an empty first page.
         */
        void setEmpty(String surveyUrl);
        void refreshCategorysOnce(List<CategoryModel> categoryModels);

        void updateScene(SceneGroup sceneGroup);

        void setShareInfo(ShareInfo shareInfo);
    }
}
