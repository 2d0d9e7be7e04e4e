/*
 * Shows a project's posts with pull-to-refresh and load-more, loaded page by page from the article
 * list endpoint. onCreate needs a non-empty "id" extra; with one, it wires the views and loads the
 * first page. Every load goes through loadPosts, which cancels the previous request first, and
 * every response ends in handleLoadResult. Action 0 means first page or refresh, and action 1
 * means load more. The action decides whether pageIndex is reset, whether the list is cleared,
 * which spinner stops and whether the error view appears. Results from the editor and web pages
 * opened here are passed on to this activity's caller, and they trigger a fresh first page.
 */
package com.melmerio.assessment.business.module.post.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback.EmptyCallback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.post.list.item.PostListBaseItem;
import com.melmerio.assessment.business.module.post.list.item.PostListItem;
import com.melmerio.assessment.business.module.post.list.item.PostListUrlItem;
import com.melmerio.assessment.business.module.post.list.model.FXPostListResponse;
import com.melmerio.assessment.business.module.post.list.model.FXPostModel;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnLoadMoreListener;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FXPostListActivity
        extends FXBaseActivity {

    private String projectId;
    /**
     * Paging cursor sent as the "index" parameter. It is reset to "" for action 0 and replaced
     * only when a page returns articles.
     */
    private String pageIndex;
    private FXPostListAdapter adapter;
    /**
     * Latest request, kept so a new load or onDestroy can cancel it if still running.
     */
    private RequestHandle request;

    @BindView(R.id.fx_common_list)
    DdRefreshLayout mRefreshLayout;
    @BindView(R.id.fx_common_list_recycler_view)
    RecyclerView mRecyclerView;

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected String getCustomerTitle() {
        return getString(R.string.fx_activity_post_list_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_common_layout_refresh);
        ButterKnife.bind(this);
        // readProjectId finishes the activity when the id is missing or empty, and nothing else is
        // set up in that case.
        if (readProjectId(getIntent())) {
            initViews();
            loadFirstPage();
        }
    }

    private boolean readProjectId(Intent intent) {
        projectId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(projectId)) {
            finish();
            return false;
        } else {
            return true;
        }
    }

    private void initViews() {
        // add post button in ActionBar
        getDecorViewDelegate().addRightTextButton("投稿", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("extra_project_id", projectId);
                params.putBoolean("extra_is_editable", false);
                PageRouter.getInstance().open(
                        FXPostListActivity.this, "FXNGPostEdit", params, 5261);
                overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
            }
        }).setTextColor(0xFFE2001E);
        // add pull_to_refresh and load_more
        mRefreshLayout.setRefreshEnabled(true);
        mRefreshLayout.setLoadEnabled(true);
        mRefreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 0: 首页 / 下拉刷新
                loadPosts(0);
            }
        });
        mRefreshLayout.setLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 1: 加载更多
                loadPosts(1);
            }
        });
        adapter = new FXPostListAdapter(this, createItems(10));
        adapter.setOnLinkClickListener(new FXPostListAdapter.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                Bundle params = new Bundle();
                params.putString("url", url);
                params.putBoolean("is_need_share", true);
                // onActivityResult matches request code 5260 for results 100 and 102.
                PageRouter.getInstance().open(FXPostListActivity.this, "FXWebView", params, 5260);
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    private void loadFirstPage() {
        loadPosts(0);
    }

    private void loadPosts(final int action) {
        // Only the newest request is kept running, so a refresh started during a pending load-more
        // replaces it.
        cancelRequest();
        showLoading();
        request = ApiExecutor.getInstance().execute(
                RequestConstants.buildUrl("fxx/article/project/list"),
                buildParams(action),
                new EmptyCallback<FXPostListResponse>() {
                    @Override
                    public void onSuccess(FXPostListResponse response) {
                        super.onSuccess(response);
                        handleLoadResult(true, action, response);
                    }

                    @Override
                    public void onFail(ErrorInfo info) {
                        super.onFail(info);
                        handleLoadResult(false, action, null);
                    }
                });
    }

    private void handleLoadResult(
            boolean isSuccess, int action, FXPostListResponse response) {
        // The loading view and the spinner for this action are stopped on success and failure
        // alike, before any data is bound.
        hideLoading();
        finishRefresh(action);
        if (isSuccess) {
            bindPosts(response, action);
        } else {
            showError(action);
        }
    }

    private void bindPosts(FXPostListResponse response, int action) {
        if (response == null) {
            return;
        }
        // 是能重置列表
        if (action == 0) {
            adapter.clearItems();
        }
        // 如果返回的数据为null或者空数据，直接返回
        if (response.article_list == null || response.article_list.isEmpty()) {
            // Returning here also leaves pageIndex unchanged, so the next load-more resends the
            // same index.
            return;
        }
        // 记录index
        pageIndex = response.index;
        // 创建PostItems
        boolean needDivider = adapter.getItemCount() > 0;
        List<PostListItem> items = new ArrayList<>();
        // 是否需要分割线
        int index = 0;
        for (FXPostModel model : response.article_list) {
            if (needDivider || index != 0) {
                items.add(PostListItem.create(index++));
            }
            // Articles without image_url become text-only items. Articles with one get the image
            // variant, which the adapter binds with an extra image view.
            if (TextUtils.isEmpty(model.image_url)) {
                items.add(new PostListBaseItem(index++, model.head_img,
                        model.author, model.title, model.article_abstract, model.detail_url,
                        model.like_num, model.comment_num));
            } else {
                items.add(new PostListUrlItem(index++, model.head_img,
                        model.author, model.title, model.article_abstract, model.detail_url,
                        model.like_num, model.comment_num, model.image_url));
            }
        }
        items.add(PostListItem.create(index++));
        adapter.addItems(items);
    }

    private void showError(int action) {
        // Only first-page failures show the full error view. A failed load-more just stops its
        // spinner and keeps the current list.
        if (action == 0) {
            getDecorViewDelegate().showErrorView(true, false, "");
        }
    }

    private void finishRefresh(int action) {
        if (action == 0) {
            mRefreshLayout.setRefresh(false);
        } else if (action == 1) {
            mRefreshLayout.setLoad(false);
        }
    }

    private List<PostListItem> createItems(int size) {
        return null;
    }

    private void cancelRequest() {
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    private Map<String, String> buildParams(int action) {
        if (action == 0) {
            // Action 0 always sends an empty index. Load-more sends whatever the last page with
            // articles returned, with the page size fixed at 20.
            pageIndex = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("project_id", String.valueOf(projectId));
        params.put("index", pageIndex);
        params.put("page_size", String.valueOf(20));
        return params;
    }

    @Override
    public void onReload() {
        super.onReload();
        loadFirstPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean needReload = false;
        // Each matched result is passed on with setResult using the same code, so this activity's
        // caller sees what the web page or editor reported. Any match reloads the first page once.
        if (requestCode == 5260) {
            if (resultCode == 100) {
                setResult(100);
                needReload = true;
            }
            if (resultCode == 102) {
                setResult(102);
                needReload = true;
            }
        }
        if (requestCode == 5261 && resultCode == 101) {
            setResult(101);
            needReload = true;
        }
        if (needReload) {
            loadFirstPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a request still in flight before the activity is torn down.
        cancelRequest();
        super.onDestroy();
    }
}
