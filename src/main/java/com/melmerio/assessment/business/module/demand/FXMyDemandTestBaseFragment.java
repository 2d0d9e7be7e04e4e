/*
 * Base for a pull-to-refresh list fragment that pages its data from the HTTP service. After the
 * view is created, it wires up the refresh layout and a subclass-built BaseQuickAdapter, then
 * loads the first page. Pull-to-refresh and onReload restart from offset 0, while the adapter's
 * load-more asks for the next page using the current item count as the offset. Subclasses supply
 * the request object, the result type to parse, the end-of-data test and how a result goes into
 * the adapter. A new load cancels any unfinished request, and destroying the fragment does too.
 */
package com.melmerio.assessment.business.module.demand;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.base.widget.divider.DividerBuilder;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.DensityUtil;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.lang.reflect.Type;

/**
 * T is the item type held by the adapter, and R is the parsed response type of one page.
 */
public abstract class FXMyDemandTestBaseFragment<T, R> extends FXBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Handle of the latest request, kept so it can be cancelled when a new load starts or the
     * fragment is destroyed.
     */
    private RequestHandle requestHandle;

    protected DdRefreshLayout refresh_layout;

    protected RecyclerView recycler;

    private BaseQuickAdapter<T, BaseViewHolder> adapter;

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.melmerio.assessment.R.layout.fx_common_layout_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresh_layout = view.findViewById(com.melmerio.assessment.R.id.refresh_layout);
        refresh_layout.setRefreshListener(this);
        refresh_layout.setRefreshEnabled(true);
        // Paging runs through the adapter's load-more rather than the refresh layout's, so the
        // layout only handles pull-to-refresh.
        refresh_layout.setLoadEnabled(false);

        recycler = view.findViewById(com.melmerio.assessment.R.id.dd_refresh_content);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new DividerBuilder(getContext())
                .setHeight(1)
                .setColor(Color.rgb(232, 232, 232))
                .setMargin(DensityUtil.dp2px(15.0F), 0)
                .build());

        adapter = createAdapter();
        adapter.setOnLoadMoreListener(this, recycler);
        adapter.setEnableLoadMore(true);
        recycler.setAdapter(adapter);

        // Subclass setup runs after the adapter is attached and before the first load starts.
        onSuperViewCreated(view, savedInstanceState);

        onRefresh();
    }

    @Override
    public void onReload() {
        super.onReload();
        onRefresh();
    }

    public abstract boolean isType(String type);

    public abstract String getType();

    public abstract void onSuperViewCreated(View view, @Nullable Bundle savedInstanceState);

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    // start == 0 reloads the first page, anything else appends after the loaded items
    private void loadData(final int start) {
        final boolean isRefresh = start == 0;
        // An unfinished request is cancelled before a new one starts, so a pull-to-refresh during
        // a load-more replaces it instead of running alongside it.
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel();
        }

        if (isRefresh) {
            showLoadingDialog();
        }

        // The offset for a load-more is the number of items already held. For example, with 20
        // items loaded the next request starts at 20.
        Object request = isRefresh ? getRequest(0) : getRequest(adapter.getData().size());

        requestHandle = ServiceLocator.getHttpService().execute(request, new ResultCallback2() {
            @Override
            public void onSuccess(R r) {
                super.onSuccess(r);
                dismissLoadingDialog();
                // A null result stops the spinner and, for a load-more, marks it failed. onResult
                // is not called, so the current list is kept.
                if (r == null) {
                    refresh_layout.setRefresh(false);
                    if (!isRefresh) {
                        getAdapter().loadMoreFail();
                    }
                } else {

                    if (isRefresh) {
                        refresh_layout.setRefresh(false);
                    } else {
                        // Only a load-more can mark the end of data; a refresh just stops the
                        // spinner and leaves load-more enabled.
                        if (isResultEnd(r)) {
                            getAdapter().loadMoreEnd();
                        } else {
                            getAdapter().loadMoreComplete();
                        }
                    }
                    onResult(isRefresh, r);
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                dismissLoadingDialog();
                // A failed refresh switches to the error view, while a failed load-more only marks
                // the adapter's load-more as failed.
                if (isRefresh) {
                    refresh_layout.setRefresh(false);
                    showError(true, false, "");
                } else {
                    getAdapter().loadMoreFail();
                }
            }
        });
    }

    protected abstract Type getChildResultType();

    protected abstract boolean isResultEnd(R r);

    protected abstract void onResult(boolean isRefresh, R r);

    /**
     * start is 0 for a refresh or the current item count for a load-more; the returned object is
     * passed straight to the HTTP service.
     */
    @NonNull
    protected abstract Object getRequest(int start);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel();
        }
    }

    protected BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(adapter.getData().size());
    }

    // Base callback that tells the parser which result type the subclass expects
    class ResultCallback2 implements Callback.TypeAwareCallback<R> {

        /**
         * The parser asks for this type, so each subclass decides which class the response R is
         * parsed into.
         */
        @Override
        public Type getType() {
            return getChildResultType();
        }

        @Override
        public void onSuccess(R result) {
        }

        @Override
        public void onFail(ErrorInfo errorInfo) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onCancel() {
        }
    }

}
