/*
 * Shows a paged list of scored products with pull-to-refresh and load-more. Tapping a row opens
 * its detail_info_url through the router's FXWebView page. Every load goes through loadPage, which
 * posts an offset and a page size of 20 to the fxx/user/comment endpoint, then either replaces or
 * appends the returned comment_info. onRefresh and onReload fetch from offset 0 with load-more
 * switched off. onLoadMoreRequested fetches from the current item count with pull-to-refresh
 * switched off, so one gesture is off while the other's request runs. Both callbacks turn both
 * gestures back on when the request ends.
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
import com.melmerio.assessment.business.module.my.adapter.ScoredProductAdapter;
import com.melmerio.assessment.business.module.my.model.ScoredListModel;
import com.melmerio.assessment.business.module.my.model.ScoredModel;
import com.melmerio.assessment.util.ResourceUtil;

import java.util.HashMap;

public class FXMyScoreListFragment extends FXBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ScoredProductAdapter adapter;
    private TextView countText;
    /**
     * Offset sent with the next request: 0 for a refresh, otherwise the number of rows already in
     * the adapter.
     */
    private int offset = 0;

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_fragment_my_score_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_light));
        countText = view.findViewById(R.id.scored_count);
        adapter = new ScoredProductAdapter(getActivity(),R.layout.fx_my_scored_item_view);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // The adapter calls this fragment's onLoadMoreRequested when the user reaches the end of
        // the list.
        adapter.setOnLoadMoreListener(this,recyclerView);
        adapter.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's model supplies the URL and the item id passed to FXWebView,
                // which is opened with sharing on.
                ScoredModel model = (ScoredModel) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("url",model.detail_info_url);
                bundle.putString("share_ifr","itemdetail");
                bundle.putBoolean("is_need_share",true);
                bundle.putString("extra_analysis_id",model.item_id);
                PageRouter.getInstance().open(getContext(),"FXWebView",bundle);
            }
        });
        // The first page loads as soon as the view exists, without the loading dialog that
        // onReload shows.
        onRefresh();

    }

    private void loadPage(final boolean isRefresh) {

        HashMap<String, String> params = new HashMap<>();
        if (isRefresh) {
            this.offset = 0;
        } else {
            // Example: after one full page of 20 rows, the next request sends offset 20.
            this.offset = adapter.getData().size();
        }
        params.put("offset", Integer.toString(offset));
        params.put("comment_page_size", "20");
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/user/comment"), params, new Callback.EmptyCallback<ScoredListModel>() {
            @Override
            public void onSuccess(ScoredListModel t) {
                dismissLoadingDialog();
                // A null body skips the list update but still reaches the reset of both gestures
                // below.
                if (t != null) {
                    // An empty page ends load-more. On refresh, it also clears the list and
                    // updates the count text.
                    if (!t.comment_info.isEmpty()) {
                        if (isRefresh) {
                            // On refresh the page replaces the list, so rows from earlier pages
                            // disappear.
                            adapter.setNewData(t.comment_info);
                            refreshLayout.setRefreshing(false);
                        } else {
                            adapter.addData(t.comment_info);
                        }
                        adapter.loadMoreComplete();
                        // The count text shows comment_num from the response, not the adapter's
                        // row count.
                        countText.setText("共" + t.comment_num +"款产品");
                    } else {
                        if (isRefresh) {
                            adapter.setNewData(t.comment_info);
                            countText.setText("共" + t.comment_num +"款产品");
                        }
                        adapter.loadMoreEnd();
                    }
                }
                // Runs on every success, including a null body, so the spinner stops and both
                // gestures are turned back on.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.setEnableLoadMore(true);
            }

            @Override
            public void onFail(ErrorInfo error) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.setEnableLoadMore(true);
                dismissLoadingDialog();
                // A failed refresh shows the status error view. A failed load-more marks the
                // footer as failed and shows the network tip.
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
    public void onReload() {
        // Reload turns off load-more and shows the blocking dialog before fetching the first page,
        // unlike a pull refresh.
        adapter.setEnableLoadMore(false);
        showLoadingDialog();
        loadPage(true);
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        loadPage(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off until this page's callback turns it back on.
        refreshLayout.setEnabled(false);
        loadPage(false);
    }
}
