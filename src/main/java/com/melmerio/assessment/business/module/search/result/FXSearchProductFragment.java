/*
 * Shows product search results with category tabs and scene tag filters, acting as the view of
 * SearchResultPresenterImpl. The fragment asks the presenter for data, and the presenter answers
 * through the SearchResultContract.View methods, which fill the adapter, build the tabs, feed the
 * filter popup, hand over share info and report load status. Shared state is the selected
 * category, the page number and the tag chips in selectedTagsLayout, whose ids are read back
 * whenever a reload needs the chosen tags. Every reload from a tab, filter or chip change starts
 * again at page 1, and load-more asks for the next page. initViews must run before the popup and
 * listeners are wired, and refresh() needs at least one category from the presenter.
 */
package com.melmerio.assessment.business.module.search.result;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.EventBusHelper;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXMvpFragment;
import com.melmerio.assessment.business.module.search.adapter.SearchAdapter;
import com.melmerio.assessment.business.module.search.share.ShareRefHolder;
import com.melmerio.assessment.business.module.search.model.CategoryModel;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.business.module.search.result.view.DeleteableTagView;
import com.melmerio.assessment.business.module.search.result.view.FXSearchProductEmptyView;
import com.melmerio.assessment.business.module.search.result.view.SceneTagPopup;
import com.melmerio.assessment.business.module.search.view.FeedBackLoaderFooterView;
import com.melmerio.assessment.business.module.search.view.HorizontalTabLayout;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.lib.share.ShareDispatcher;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.qualator.boostbus.annotation.Subscribe;
import com.qualator.boostbus.annotation.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class FXSearchProductFragment extends FXMvpFragment<SearchResultPresenterImpl>
        implements BaseQuickAdapter.RequestLoadMoreListener, SearchResultContract.View, TypedFragment {

    private RecyclerView recyclerView;
    private SearchAdapter adapter;


    private HorizontalScrollView tagScrollView;
    private HorizontalTabLayout categoryTabs;
    /**
     * Container of the category tabs; hidden until the presenter supplies more than one category.
     */
    private View categoryLayout;
    /**
     * Button that opens the filter popup; shown only while the current category has scene groups.
     */
    private View filterView;
    /**
     * Holds one DeleteableTagView per selected tag; getSelectedTagIds casts every child to that
     * type.
     */
    private LinearLayout selectedTagsLayout;
    private SceneTagPopup filterPopup;


    /**
     * Index of the tab last loaded; starts at 0, so tapping the first tab at the start does not
     * reload.
     */
    private int selectedIndex = 0;
    private FeedBackLoaderFooterView footerView;
    private FXSearchProductEmptyView emptyView;

    /**
     * Set by refresh() to the first category if still null, and by every tab tap; reloads from
     * filters, chips and load-more read its id.
     */
    private CategoryModel selectedCategory;

    /**
     * Page number last requested; reset to 1 by every reload and stepped back by loadingFail.
     */
    private int page = 1;
    private ShareInfo shareInfo;

    @Override
    protected SearchResultPresenterImpl getCustomPresenter() {
        return new SearchResultPresenterImpl(getContext(), this);
    }

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.fx_fragment_search_result_product;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // The popup is built after initViews because it needs the tab layout found there.
        filterPopup = new SceneTagPopup(getContext(), categoryTabs);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!filterPopup.getPopupWindow().isShowing()) {
                    // Height fills the space below the tab bar: screen height 1920 minus tabs top
                    // 300 minus tab height 120 gives 1500.
                    filterPopup.getPopupWindow().setHeight(ScreenUtils.getScreenHeight() - ScreenUtils.getViewTop(categoryTabs)
                            - categoryTabs.getHeight());
                    // Preselects the tags currently shown as chips, using the ids from
                    // getSelectedTagIds().
                    filterPopup.selectTags(getSelectedTagIds());
                    filterPopup.show();
                }
            }
        });
        filterPopup.setListener(new SceneTagPopup.OnTagsSelectedListener() {
            @Override
            public void onTagsSelected(List<SceneGroup.Tag> tags) {
                // The chips are rebuilt from the popup's selection, so they become the record of
                // the chosen tags.
                selectedTagsLayout.removeAllViews();
                if (CollectionUtil.isEmpty(tags)) {
                    adapter.setShowRecommend(true);
                    tagScrollView.setVisibility(View.GONE);
                } else {
                    adapter.setShowRecommend(false);
                    tagScrollView.setVisibility(View.VISIBLE);
                    for (SceneGroup.Tag tag : tags) {
                        addTagView(tag);
                    }
                }

                // Stays null when nothing is selected, so the presenter gets null rather than an
                // empty list.
                ArrayList<String> tagIds = null;
                if (!CollectionUtil.isEmpty(tags)) {
                    tagIds = new ArrayList<>();
                    for (SceneGroup.Tag tag : tags) {
                        tagIds.add(tag.id);
                    }
                }
                page = 1;
                // Needs selectedCategory set, which the first refresh() does.
                getPresenter().loadProducts(selectedCategory.id, 1, tagIds);
            }
        });
        categoryTabs.setOnTabChangeListener(new HorizontalTabLayout.OnTabChangeListener() {
            @Override
            public void onTabSelected(View view, final int index) {
                CategoryModel category = getPresenter().getCategories().get(index);
                // Stored even when the same tab is tapped again, but only a different index resets
                // the filters and reloads.
                selectedCategory = category;
                if (index != selectedIndex) {
                    selectedIndex = index;

                    page = 1;
                    adapter.setShowRecommend(true);

                    // Clears the chips and hides the filter button until updateScene shows it for
                    // the new category.
                    resetSceneFilter();

                    // The category named "全部" reloads through the presenter's refresh instead of
                    // loading by category id.
                    if ("全部".equals(category.name)) {
                        FXSearchResultActivity.Reporter.trackAction("全部品类");
                        getPresenter().refresh();
                    } else {
                        FXSearchResultActivity.Reporter.trackAction("全部品类-" + category.name);
                        getPresenter().loadProducts(category.id, 1);
                    }
                }
            }
        });

        //首次加载
        refresh();
    }

    /**
     * Reads the ids from the chips in display order; returns an empty list, never null, when there
     * are none.
     */
    private ArrayList<String> getSelectedTagIds() {
        ArrayList<String> tagIds = new ArrayList<>();
        if (selectedTagsLayout.getChildCount() != 0) {
            for (int i = 0; i < selectedTagsLayout.getChildCount(); i++) {
                DeleteableTagView childAt = (DeleteableTagView) selectedTagsLayout.getChildAt(i);
                tagIds.add(childAt.getTagId());
            }
        }
        return tagIds;
    }

    private void resetSceneFilter() {
        filterView.setVisibility(View.GONE);
        selectedTagsLayout.removeAllViews();
        tagScrollView.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        categoryTabs = (HorizontalTabLayout) view.findViewById(R.id.h_scroll);
        categoryLayout = view.findViewById(R.id.layout_category);
        filterView = view.findViewById(R.id.view_filter);

        tagScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_layout);
        selectedTagsLayout = (LinearLayout) view.findViewById(R.id.layout_selected_tags);

        // Kept hidden until refreshCategorysOnce finds more than one category.
        categoryLayout.setVisibility(View.GONE);

        footerView = new FeedBackLoaderFooterView(getContext());
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing without a survey URL; a user not logged in is sent to login and the
                // page opens only after login succeeds.
                if (!TextUtils.isEmpty(getPresenter().getSurveyUrl())) {
                    if (ServiceLocator.getNetworkService().isLogin()) {
                        openWebView(getPresenter().getSurveyUrl());
                    } else {
                        ServiceLocator.getNetworkService().login(getContext(), new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                openWebView(getPresenter().getSurveyUrl());
                            }
                        });
                    }
                }
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SearchAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);

        // Built now but used only when setEmpty swaps it in with a URL; until then the plain empty
        // layout shows.
        emptyView = new FXSearchProductEmptyView(getContext());
        adapter.setEmptyView(R.layout.fx_search_refresh_empty);
        adapter.addFooterView(footerView);
        // Hidden until loadingEnd reports that no more pages exist.
        footerView.setVisibility(View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareRefHolder holder) {
        if (!getUserVisibleHint()) {
            return;
        }

        // A null shareInfo makes the event do nothing.
        if (shareInfo != null) {
            shareInfo.ifr = "itemlist_search";
            ShareDispatcher.dispatch(getActivity(), holder.share, shareInfo);

        }
    }

    @Override
    public void onReload() {
        refresh();
    }

    public void refresh() {
        // categories.get(0) requires at least one category from the presenter, else it throws.
        ArrayList<CategoryModel> categories = getPresenter().getCategories();
        page = 1;
        if (selectedCategory == null) {
            selectedCategory = categories.get(0);
        }

        // Same split as a tab tap: "全部" goes to the presenter's refresh, any other category loads
        // page 1 with the chips' tag ids, or without tags when there are no chips.
        if ("全部".equals(selectedCategory.name)) {
            getPresenter().refresh();
        } else {
            ArrayList<String> tagIds = getSelectedTagIds();

            if (CollectionUtil.isEmpty(tagIds)) {
                getPresenter().loadProducts(selectedCategory.id, page);
            } else {
                getPresenter().loadProducts(selectedCategory.id, page, tagIds);
            }

        }
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        // The feedback footer is hidden while the next page loads; loadingEnd shows it again.
        footerView.setVisibility(View.GONE);
        // Tag ids here come from the presenter's getSceneTagIds, not from the chips.
        getPresenter().loadProducts(selectedCategory.id, page, getPresenter().getSceneTagIds());
    }

    @Override
    public void onRefreshAll(List<MultiItemEntity> newDatas) {
        adapter.setNewData(newDatas);
    }

    @Override
    public void refreshCategorysOnce(List<CategoryModel> categories) {
        // Applies only while the presenter holds no category or just one; once it holds more,
        // later calls change nothing.
        if (CollectionUtil.isEmpty(getPresenter().getCategories()) || getPresenter().getCategories().size() == 1) {
            getPresenter().addCategories(categories);
            //当没有调度出类目的时候，不需要显示这个部分
            if (getPresenter().getCategories().size() <= 1) {
                categoryLayout.setVisibility(View.GONE);
            } else {
                categoryLayout.setVisibility(View.VISIBLE);
                categoryTabs.setSelectedIndicatorThickness(0);
                categoryTabs.setTabViewIds(R.layout.fx_search_pagetab_indicator_text, R.id.text);
                categoryTabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_E2001E));
                // Binds the presenter's whole list, so tab index i maps to getCategories().get(i)
                // in onTabSelected.
                categoryTabs.setDatas(getPresenter().getCategories());
            }
        }
    }

    @Override
    public void updateScene(SceneGroup categoryScene) {
        // The last tab is captured before any change so its padding can be set or cleared.
        View lastChild = null;
        if (categoryTabs.getChildCount() > 0) {
            lastChild = categoryTabs.getChildAt(categoryTabs.getChildCount() - 1);
        }

        if (categoryScene == null || CollectionUtil.isEmpty(categoryScene.scene_groups)) {
            //如果要刷新的场景是空，就隐藏筛选按钮
            filterView.setVisibility(View.GONE);
            if (lastChild != null) {
                // With no scenes the last tab's extra right padding is removed.
                lastChild.setPadding(0, 0, 0, 0);
            }
        } else {
            filterView.setVisibility(View.VISIBLE);
            if (categoryTabs.getChildCount() > 0) {
                final View anchor = lastChild;
                // Posted because filterView's width is only known after layout; the last tab then
                // gets right padding equal to that width.
                filterView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (anchor != null) {
                            anchor.setPadding(0, 0, filterView.getWidth(), 0);
                        }
                    }
                });
            }
            //加载筛选数据
            filterPopup.setData(categoryScene);
        }
    }

    @Override
    public void onLoadMoreCategory(List<MultiItemEntity> newDatas) {
        adapter.addData(newDatas);
    }

    @Override
    public void clearDatas() {
        if (adapter != null) {
            // Clears the adapter's list in place and redraws it.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        // A null shareInfo hides the share button in the hosting activity.
        updateShareButton(shareInfo != null);
    }

    @Override
    public void setEmpty(String url) {
        if (adapter != null) {
            // Replaces the default empty layout with the view carrying the given URL.
            emptyView.setUrl(url);
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void loadingEnd() {
        if (adapter != null) {
            // true asks the adapter to hide its load-end view; the feedback footer is shown in its
            // place.
            adapter.loadMoreEnd(true);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadingFail() {
        if (adapter != null) {
            adapter.loadMoreFail();
            footerView.setVisibility(View.GONE);
            // The failed page is asked for again when the user taps the load-more retry.
            if (page > 1) {
                // Example: page 3 fails, page becomes 2, and the next onLoadMoreRequested asks for
                // 3 again; page 1 stays 1.
                page--;
            }
        }
    }

    @Override
    public void loadingComplete() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError() {
        showError(true, false, "");
    }

    public boolean isShareEmpty() {
        return shareInfo == null;
    }

    private void updateShareButton(boolean canShare) {
        FragmentActivity activity = getActivity();
        // Only a FXSearchResultActivity host can show the button; other hosts get no update.
        if (activity == null || !(activity instanceof FXSearchResultActivity)) {
            return;
        }

        if (canShare) {
            ((FXSearchResultActivity) activity).showShareButton(getType());
        } else {
            ((FXSearchResultActivity) activity).hideShareButton(getType());
        }
    }


    private void addTagView(SceneGroup.Tag tag) {
        final DeleteableTagView tagView = new DeleteableTagView(getContext());
        tagView.setTagId(tag.id);
        tagView.setText(tag.name);
        tagView.setOnDeleteListener(new DeleteableTagView.OnDeleteListener() {
            @Override
            public void onDelete(DeleteableTagView view) {
                // Removes the chip and reloads page 1 with the remaining chips' ids; unlike the
                // popup path, an empty list rather than null is sent when none remain.
                selectedTagsLayout.removeView(tagView);

                ArrayList<String> tagIds = getSelectedTagIds();
                if (CollectionUtil.isEmpty(tagIds)) {
                    adapter.setShowRecommend(true);
                    // The tag row is hidden once the last chip is gone.
                    tagScrollView.setVisibility(View.GONE);
                } else {
                    adapter.setShowRecommend(false);
                }

                page = 1;
                FXSearchProductFragment.this.getPresenter().loadProducts(selectedCategory.id, 1, tagIds);
            }
        });

        LinearLayout.LayoutParams  params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtil.dp2px(25.0F);//设置right外边距
        selectedTagsLayout.addView(tagView,params);
    }

    private void openWebView(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Opens the routed page named "FXWebView" with the URL under the key "url".
        PageRouter.getInstance().open(getContext(), "FXWebView", bundle);
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus before the base class teardown runs.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isType(String type) {
        // Matches the value getType() returns.
        return "product".equals(type);
    }

    @Override
    public String getType() {
        return "product";
    }
}
