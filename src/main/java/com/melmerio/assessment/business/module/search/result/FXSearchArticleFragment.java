/*
 * Shows article search results for the key in the fragment arguments as a paged list. refresh()
 * and onLoadMoreRequested() both set the page field and call loadArticles, which cancels any
 * running request. In its callback it replaces the list on page 1 or appends later pages. The
 * share info from the page-1 response decides whether the hosting FXSearchResultActivity shows the
 * share button for the "article" type, and ShareHolder events from the event bus dispatch it.
 * Event bus registration lasts from onCreate to onDestroy, where a running request is also
 * cancelled.
 */
package com.melmerio.assessment.business.module.search.result;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.EventBusHelper;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.base.widget.divider.DividerBuilder;
import com.melmerio.assessment.business.module.search.share.ShareHolder;
import com.melmerio.assessment.business.module.search.result.model.FXSearchResultModel;
import com.melmerio.assessment.lib.share.ShareDispatcher;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.qualator.boostbus.annotation.Subscribe;
import com.qualator.boostbus.annotation.ThreadMode;

public class FXSearchArticleFragment extends FXBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, TypedFragment {

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private String searchKey;

    /**
     * Page number last requested; starts at 1 and goes back one step when a load-more request
     * fails.
     */
    private int page = 1;

    private ArticleAdapter adapter;
    /**
     * Handle of the latest request, kept so a newer load or onDestroy can cancel it.
     */
    private RequestHandle loadTask;
    /**
     * Taken only from page-1 responses; while null the share button stays hidden and share events
     * do nothing.
     */
    private ShareInfo shareInfo;

    @Override
    protected int getCustomLayout() {
        return R.layout.fx_fragment_search_result_article;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments searchKey stays null and the request is still sent with it.
            searchKey = arguments.getString("search_key");
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The swipe gesture is turned off, so reloading happens only through refresh().
        refreshLayout.setEnabled(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerBuilder(getContext())
                .size(1)
                .color(Color.rgb(232, 232, 232))
                .margin(DensityUtil.dp2px(15.0F), 0)
                .build());

        adapter = new ArticleAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);

        adapter.setEmptyView(R.layout.fx_search_result_article_empty);

        // The first load must come after the adapter is set, since the response callback writes
        // into it.
        refresh();
    }

    public void refresh() {
        page = 1;
        loadArticles(page);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        loadArticles(page);
    }

    private void loadArticles(final int page) {
        // cancel a request that is still running
        if (loadTask != null) {
            if (!loadTask.isFinished()) {
                loadTask.cancel();
            }
        }
        // Captured per request, so the callback chooses replace or append by the page it asked
        // for, not by the field's later value.
        final boolean isRefresh = page == 1;

        FXSearchResultModel.ArticleRequest request = new FXSearchResultModel.ArticleRequest(searchKey, page);

        loadTask = ServiceLocator.getHttpService().searchArticles(request, new Callback.EmptyCallback<FXSearchResultModel.ArticleResponse>() {
            @Override
            public void onSuccess(FXSearchResultModel.ArticleResponse data) {
                handleResponse(data);
            }

            public void handleResponse(FXSearchResultModel.ArticleResponse response) {
                super.onSuccess(response);

                // A null response only stops the load-more spinner; the list and shareInfo stay as
                // they were.
                if (response == null) {
                    adapter.loadMoreComplete();
                    return;
                }

                if (isRefresh) {
                    shareInfo = response.share_info;
                    adapter.setKeywords(response.highlight_words);

                    adapter.setNewData(response.article_list);
                } else {
                    // An empty later page marks the end of the list and returns before the share
                    // button or loadMoreComplete is touched.
                    if (CollectionUtil.isEmpty(response.article_list)) {
                        adapter.loadMoreEnd();
                        return;
                    }
                    adapter.addData(response.article_list);
                }
                // Runs after both page-1 and appended results; on appended pages it reflects the
                // shareInfo kept from page 1.
                updateShareButton(shareInfo != null);
                adapter.loadMoreComplete();
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                adapter.loadMoreFail();

                if (isRefresh) {
                    showError(false, false, "");
                } else {
                    // Rolls back only if no other load has changed the field since: page 3 fails
                    // while the field is still 3, so it becomes 2 and the next load-more asks for
                    // 3 again; after a refresh set it to 1 it is left alone.
                    if (FXSearchArticleFragment.this.page == page) {
                        FXSearchArticleFragment.this.page = page - 1;
                    }
                    showError(true, true, "");
                }
            }
        });
    }

    private void updateShareButton(boolean canShare) {
        FragmentActivity activity = getActivity();
        // Only a FXSearchResultActivity host can show the button; any other host gets no update.
        if (activity == null || !(activity instanceof FXSearchResultActivity)) {
            return;
        }

        if (canShare) {
            ((FXSearchResultActivity) activity).showShareButton(getType());
        } else {
            ((FXSearchResultActivity) activity).hideShareButton(getType());
        }
    }

    public boolean isShareEmpty() {
        return shareInfo == null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareHolder holder) {
        // Fragments not currently visible to the user ignore the event.
        if (!getUserVisibleHint()) {
            return;
        }

        if (shareInfo != null) {
            // The source tag is written into the held ShareInfo itself before every dispatch.
            shareInfo.ifr = "itemlist_search";
            ShareDispatcher.dispatch(getActivity(), holder.share, shareInfo);
        } else {
            logger.debug(getClass().getSimpleName() + "shareInfo is null !!!");
        }
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (loadTask != null) {
            if (!loadTask.isFinished()) {
                loadTask.cancel();
            }
        }
    }

    @Override
    public boolean isType(String type) {
        // Matches the value getType() returns.
        return "article".equals(type);
    }

    @Override
    public String getType() {
        return "article";
    }
}
