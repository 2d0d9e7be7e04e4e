/*
 * Base for pull-to-refresh list screens. It inflates a refresh layout, binds the RecyclerView and
 * the DdRefreshLayout, and wires pull-down to loadData(0) and pull-up to loadData(1). loadData
 * cancels any unfinished request, shows loading and asks the subclass for a new RequestHandle. The
 * response path is handleAfterLoadData, which closes loading, stops the spinner that matches the
 * state, then hands the data to fillData or shows an error. Views are set up in onViewCreated and
 * the first load starts in onActivityCreated, so the adapter exists before any data arrives.
 */
package com.melmerio.assessment.business.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class FXListAbsFragment<T, V extends ItemModel> extends FXBaseFragment {
    @BindView(R.id.dd_refresh_content)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    DdRefreshLayout mRefreshLayout;

    private BaseListAdapter<V> adapter;

    /**
     * Only the latest request is kept. loadData and onDestroy cancel it while it is unfinished.
     */
    private RequestHandle request;


    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    protected int getCustomLayoutResId() {
        return R.layout.fx_common_layout_refresh;
    }

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(getCustomLayoutResId(), container, false);
        // Binding here fills mRecyclerView and mRefreshLayout before onViewCreated calls
        // initViews, which uses them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after initViews, so the adapter and the refresh listeners
        // already exist.
        loadData();
    }

    protected BaseListAdapter<V> getAdapter() {
        return adapter;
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
                loadData(0);
            }
        });

        mRefreshLayout.setLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(1);
            }
        });

        // The adapter must exist before setAdapter below; subclasses reach it later through
        // getAdapter.
        adapter = makeAdapter();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
    }

    private void showErrorState(int state) {
        // Only a failed refresh (state 0) shows the reloadable error view. A failed load-more only
        // stops its footer spinner.
        if (state == 0) {
            showError(true, false, "");
        }
    }

    private void updateRefreshState(int state) {
        // Each state stops the matching indicator: 0 stops the pull-down refresh, 1 stops the
        // load-more footer.
        if (state == 0) {
            mRefreshLayout.setRefresh(false);
        } else if (state == 1) {
            mRefreshLayout.setLoad(false);
        }
    }

    @Override
    public void onReload() {
        loadData();
    }

    protected abstract RequestHandle makeRequest(int state);

    protected abstract Map<String, String> getParams(int state);

    protected abstract void fillData(T data, int state);

    protected abstract BaseListAdapter<V> makeAdapter();

    protected void loadData() {
        loadData(0);
    }

    protected void loadData(int state) {
        // The loading indicator and the spinner are cleared here only by handleAfterLoadData, so
        // the request made below has to end there for the screen to leave its loading state.
        cancelRequest();
        showLoadingDialog();
        request = makeRequest(state);
    }

    protected String getRequestUrl() {
        // Builds the full request URL from the subclass's proxy address.
        return RequestConstants.buildUrl(getProxyAddress());
    }

    protected abstract String getProxyAddress();

    protected void handleAfterLoadData(boolean success, int state, T data) {
        // The order runs loading off, then spinner off, then handleViewStatus, which sees the data
        // before fillData or the error view runs, for success and for failure.
        dismissLoadingDialog();

        updateRefreshState(state);

        handleViewStatus(state, data);

        if (success) {
            fillData(data, state);
        } else {
            showErrorState(state);
        }
    }

    protected void handleViewStatus(int state, T data) {
    }

    // Cancels the pending request if it has not finished yet.
    private void cancelRequest() {
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    protected abstract V makeFakeItem(int count, int index, Random random);

    protected List<V> getFakeData(int count) {
        return getFakeData(0, count);
    }

    protected List<V> getFakeData(int state, int count) {
        return null;
    }


    @Override
    public void onDestroy() {
        // Cancels an unfinished request before the fragment is destroyed.
        cancelRequest();
        super.onDestroy();
    }
}
