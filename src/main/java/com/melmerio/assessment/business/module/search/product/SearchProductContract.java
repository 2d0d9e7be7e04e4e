/*
 * Declares the presenter and view pair that FXProductListActivity_174 implements the view side of.
 * The presenter loads pages by tag ids or tag objects and answers filter, share, scroll and
 * view-type questions; the view exposes its adapter data and header count so the presenter can
 * insert or remove items, and receives paging outcomes, title, filter data and full refreshes.
 */
package com.melmerio.assessment.business.module.search.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.base.presenter.ActivityLifecycle;
import com.melmerio.assessment.business.base.presenter.PresenterView;
import com.melmerio.assessment.business.module.search.adapter.model.FilterBarModel;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.lib.share.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public interface SearchProductContract {

    interface SearchProductPresenter extends ActivityLifecycle {

        String getCategoryId();

        void loadProducts(int pageIndex, List<String> tagIds);

        /**
         * Takes tag objects rather than ids; the activity calls it with page 1 from the filter
         * popup and from selected-tag items.
         */
        void loadProductsByTags(int pageIndex, List<SceneGroup.Tag> filterTags);

        ArrayList<String> getFilterTagIds();

        /**
         * The activity treats -1 as no threshold and keeps its floating filter bar hidden.
         */
        int getScrollThreshold(int itemType);

        /**
         * Used by the activity's share stitching to test a holder's view type against the given
         * array.
         */
        boolean isSupportedViewType(int[] supportedItemTypes, int itemViewType);

        ShareInfo getShareInfo();

        void clearFilters();

        void refreshFilterBar();

        String getJumpUrl();
    }

    interface SearchProductView extends PresenterView {

        List<MultiItemEntity> getDataSet();

        /**
         * The activity also subtracts this count from layout positions in its own scroll check.
         */
        int getHeaderCount();

        void addItems(int position, List<MultiItemEntity> entities);

        void removeItem(int position);

        void loadmoreProductList(List<MultiItemEntity> productList);

        void setSceneTagFilter(SceneGroup sceneGroup);

        void loadingEnd();

        void loadingFail();

        void loadingComplete();

        void setTitle(String title);

        void setFilterBarModel(FilterBarModel model);

        void refreshAll(List<MultiItemEntity> entities);
    }
}
