/*
 * Base activity for a refreshable list. It binds a RecyclerView and a DdRefreshLayout with
 * ButterKnife, fills the list through a BaseListAdapter made by the subclass, and requests pages
 * through makeRequest. Action 0 is used for pull-down refresh and action 1 for load-more. loadData
 * cancels any unfinished request, shows loading and stores the new RequestHandle. Subclasses
 * report the result through handleAfterLoadData, which resets the matching refresh state and then
 * either passes the data to fillData or shows a reload error after a failed refresh.
 */
package com.melmerio.assessment.business.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.base.view.ItemModel;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnLoadMoreListener;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class FXListAbsActivity<T, V extends ItemModel> extends FXBaseActivity {

    @BindView(R.id.dd_refresh_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    DdRefreshLayout mRefreshLayout;

    private RequestHandle request;
    private BaseListAdapter<V> adapter;

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    protected int getCustomLayoutResId() {
        return R.layout.fx_common_layout_refresh;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up the list and
        // refresh views inside it.
        setContentView(getCustomLayoutResId());
        ButterKnife.bind(this);

        // A subclass rejects a bad launching intent by returning false from initIntent, which
        // finishes the activity before any views or data are set up.
        if (initIntent(getIntent())) {
            initViews();
            loadData();
        } else {
            finish();
        }
    }

    protected abstract boolean initIntent(Intent intent);

    protected BaseListAdapter<V> getAdapter() {
        return this.adapter;
    }

    protected DdRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    protected void initViews() {
        mRefreshLayout.setRefreshEnabled(true);
        mRefreshLayout.setLoadEnabled(true);
        mRefreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh uses action 0 and pull-up load-more uses action 1;
                // resetRefreshState and showLoadError rely on the same codes.
                FXListAbsActivity.this.loadData(0);
            }
        });
        mRefreshLayout.setLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                FXListAbsActivity.this.loadData(1);
            }
        });
        // makeAdapter is called once here, so getAdapter returns null until initViews has run.
        adapter = makeAdapter();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

    }

    protected abstract BaseListAdapter<V> makeAdapter();

    protected void fakeData(final int action) {
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (action == 0) {
                    adapter.clearItems();
                }
                adapter.addItems(getFakeData(3, action));
                mRefreshLayout.setRefresh(false);
                mRefreshLayout.setLoad(false);
            }

        }, 1500l);
    }

    private void showLoadError(int action) {
        // Only a failed refresh shows the full error view with a reload option; a failed load-more
        // just leaves the list as it is.
        if (action == 0) {
            getDecorViewDelegate().showError(true, false, "");
        }
    }

    private void resetRefreshState(int actionType) {
        if (actionType == 0) {
            mRefreshLayout.setRefresh(false);
        } else if (actionType == 1) {
            mRefreshLayout.setLoad(false);
        }
    }

    @Override
    public void onReload() {
        // Reload from the error view runs a refresh with action 0.
        loadData();
    }

    protected void loadData() {
        loadData(0);
    }

    protected void loadData(int action) {
        // An unfinished earlier request is cancelled before its handle is replaced, so only the
        // newest request stays live.
        cancelRequest();
        showLoading();
        request = makeRequest(action);
    }

    protected String getRequestUrl() {
        return RequestConstants.buildUrl(getProxyAddress());
    }

    protected abstract Map<String, String> getParams(int action);

    protected abstract RequestHandle makeRequest(int action);

    protected abstract void fillData(T data, int action);

    protected void handleAfterLoadData(boolean success, int action, T data) {
        // Loading is hidden and the refresh or load state is reset before handleViewStatus and
        // fillData run, whatever the outcome.
        hideLoading();
        resetRefreshState(action);
        handleViewStatus(action, data);
        if (success) {
            fillData(data, action);
        } else {
            showLoadError(action);
        }
    }

    protected abstract String getProxyAddress();

    protected void handleViewStatus(int action, T data) {

    }

    private void cancelRequest() {
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected List<V> getFakeData(int size) {
        return getFakeData(size, 0);
    }

    protected List<V> getFakeData(int size, int action) {
        return null;
    }

    protected abstract V makeFakeItem(int index, int action, Random random);

    @Override
    public void onDestroy() {
        // Any unfinished request is cancelled before the base class teardown runs.
        cancelRequest();
        super.onDestroy();
    }
}
