/*
 * Shows the user's followed products in a pull-to-refresh list that loads pages of 20 from the
 * fxx/user/focus endpoint. The first load in onViewCreated, pull-to-refresh and onReload all call
 * loadAttentionList(true), and the adapter's load-more footer calls it with false. A refresh and a
 * load-more never run together: a refresh turns load-more off, a load-more turns the swipe off,
 * and both callbacks turn them back on. Tapping a product opens the FXWebView route with that
 * product's detail URL and item id.
 */
package com.melmerio.assessment.business.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.my.adapter.ProductAdapter;
import com.melmerio.assessment.business.module.my.model.AttentionListModel;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.util.ResourceUtil;

import java.util.HashMap;

/**
 * 关注产品列表
 */

public class FXMyAttentionListFragment extends FXBaseFragment implements   SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ProductAdapter adapter;
    private TextView attentionCount;
    /**
     * The paging start sent to the server. It is reset to 0 on refresh and set to the number of
     * loaded items on load-more.
     */
    private int offset = 0;

    @Override
    protected View getCustomView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fx_fragment_my_notification_list, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        attentionCount = (TextView) view.findViewById(R.id.attention_count);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_light));
        adapter = new ProductAdapter(getActivity(), R.layout.fx_fragment_product_list_item);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        // The spinner is switched on by hand because calling onRefresh directly does not make
        // SwipeRefreshLayout show it.
        swipeRefresh.setRefreshing(true);
        onRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductModel productModel = (ProductModel) adapter.getData().get(position);
                // Builds the arguments for the FXWebView route: the product's detail URL, fixed
                // share settings and its item_id.
                Bundle bundle = new Bundle();
                bundle.putString("url", productModel.detail_info_url);
                bundle.putString("share_ifr", "itemdetail");
                bundle.putBoolean("is_need_share", true);
                bundle.putString("extra_analysis_id", productModel.item_id);
                PageRouter.getInstance().open(FXMyAttentionListFragment.this.getContext(), "FXWebView", bundle);
            }
        });
    }

    private void loadAttentionList(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        if (isRefresh) {
            offset = 0;
        } else {
            // The offset equals the number of rows already shown. For example, after two full
            // pages it is 40, so the next request sends offset "40".
            offset = adapter.getData().size();
        }
        params.put("offset", Integer.toString(offset));
        params.put("focus_page_size", "20");
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/user/focus"), params, new Callback.EmptyCallback<AttentionListModel>() {
            @Override
            public void onSuccess(AttentionListModel data) {
                dismissLoadingDialog();
                // A null body makes no change to the list, but the code still falls through to
                // reset the refresh and load-more states below.
                if (data != null) {
                    // An empty page ends load-more. On refresh, it also clears the list and
                    // updates the count text.
                    if (!data.focus_info.isEmpty()) {
                        if (isRefresh) {
                            adapter.setNewData(data.focus_info);
                            swipeRefresh.setRefreshing(false);
                        } else {
                            adapter.addData(data.focus_info);
                        }
                        adapter.loadMoreComplete();
                        // The label is filled from focus_num, the total the server reports, and
                        // not from the number of rows loaded so far.
                        attentionCount.setText("共" + data.focus_num + "款产品");
                    } else {
                        if (isRefresh) {
                            adapter.setNewData(data.focus_info);
                            attentionCount.setText("共" + data.focus_num + "款产品");
                        }
                        adapter.loadMoreEnd();
                    }

                }
                // Runs after every success, whether or not data was null, to stop the spinner and
                // undo the guards set by onRefresh and onLoadMoreRequested.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(true);
                adapter.setEnableLoadMore(true);
            }

            @Override
            public void onFail(ErrorInfo error) {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(true);
                adapter.setEnableLoadMore(true);
                dismissLoadingDialog();
                // A failed refresh shows the status error view. A failed load-more marks the
                // footer failed, shows the network tip and keeps the loaded list.
                if (isRefresh) {
                    showError(true, false, "");
                } else {
                    adapter.loadMoreFail();
                    showError(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));

                }
            }
        });
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onReload() {
        // Both callbacks dismiss the loading dialog shown here.
        showLoadingDialog();
        loadAttentionList(true);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so the footer cannot start a request while the list is being
        // reset. Both callbacks switch it back on.
        adapter.setEnableLoadMore(false);
        loadAttentionList(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // The swipe is disabled so a refresh cannot reset the offset while a page is loading. Both
        // callbacks enable it again.
        swipeRefresh.setEnabled(false);
        loadAttentionList(false);
    }

}
