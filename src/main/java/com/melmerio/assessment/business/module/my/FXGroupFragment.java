/*
 * Shows the user's groups in a pull-to-refresh list that pages through a JSON group endpoint 20 at
 * a time. Both the swipe gesture and the adapter's load-more hook call loadGroups. They pass
 * offset 0 for a refresh or the current item count for the next page, and offset 0 alone marks a
 * call as a refresh. The reply replaces or extends the adapter's data. Load-more stays disabled
 * from each request until its reply arrives. Tapping a row sends an analytics event and opens the
 * group detail page when the network is up.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.my.adapter.MineGroupAdapter;
import com.melmerio.assessment.business.module.my.model.MineModel;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXGroupFragment extends FXBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MineGroupAdapter adapter;

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_group_fragmentt, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_light));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        // Load-more is enabled here, and the listener is bound to recyclerView so the adapter
        // calls onLoadMoreRequested when the list is scrolled to its end.
        adapter = new MineGroupAdapter(getContext(), R.layout.fx_my_group_item_view);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//no flash on item change

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row in the adapter's data by position. The event tags then
                // record its group_id, that position and a fixed group type before the detail page
                // is opened.
                MineModel.MineResponse.GroupInfo groupInfo = ((MineGroupAdapter)adapter).getData().get(position);
                Map<String, String> tags = new HashMap<String, String>();
                tags.put("action_name", "查看我的小分队");
                tags.put("groupid", groupInfo.group_id);
                tags.put("position", Integer.toString(position));
                tags.put("grouptype", "mine");
                AnalysisAgent.sendEvent(getContext(), "2101", tags);
                openGroupDetail(groupInfo);
            }
        });

        // Loads the first page as soon as the views are ready.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off while a refresh runs so two page requests don't overlap. Any
        // reply turns it back on.
        adapter.setEnableLoadMore(false);
        // The spinner is cleared at once rather than kept up during the request.
        refreshLayout.setRefreshing(false);
        loadGroups(0);
    }

    @Override
    public void onLoadMoreRequested() {
        adapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        // The current item count is the offset of the next page: after two full pages of 20 it
        // requests offset 40.
        loadGroups(adapter.getData().size());
    }

    private void loadGroups(final int startIndex) {
        // Offset 0 is the only sign of a refresh, so a load-more call while the list is empty also
        // behaves as a refresh.
        final boolean isRefresh = (startIndex == 0);
        Map<String, String> params = new HashMap<>();
        params.put("off_set", String.valueOf(startIndex));
        params.put("page_size", String.valueOf(20));

        ApiExecutor.getInstance().execute(RequestConstants.buildUrl(
                "fxx/forum/group/list"), params, new Callback.EmptyCallback<JSONObject>() {
            // On failure, load-more is re-enabled, and only a page request tells the adapter that
            // loading more failed. Both cases show the network error view.
            @Override
            public void onFail(ErrorInfo errorInfo) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                adapter.setEnableLoadMore(true);
                if (!isRefresh) {
                    adapter.loadMoreFail();
                }
                dismissLoadingDialog();
                showError(true, false, ResourceUtil.getString(R.string.fx_default_network_disable_tip));
            }

            @Override
            public void onSuccess(JSONObject jsonData) {
                adapter.setEnableLoadMore(true);
                if (isRefresh) {
                    refreshLayout.setRefreshing(false);
                }
                // A missing result array is parsed as "[]", so the reply is then treated like an
                // empty page.
                JSONArray jsonArray = jsonData.optJSONArray("result");

                Type type = new TypeToken<List<MineModel.MineResponse.GroupInfo>>(){}.getType();
                List<MineModel.MineResponse.GroupInfo> groupInfos =
                        JsonUtil.fromJson(jsonArray == null ? "[]" : jsonArray.toString(), type);

                // An empty page ends paging. On a refresh it also clears the previous items.
                if (!CollectionUtil.isEmpty(groupInfos)) {
                    if (isRefresh) {
                        adapter.setNewData(groupInfos);
                    } else {
                        adapter.addData(groupInfos);
                    }
                    adapter.loadMoreComplete();
                } else {
                    if (isRefresh) {
                        adapter.setNewData(groupInfos);
                    }
                    // Passing true to loadMoreEnd is the adapter's flag for hiding the end-of-list
                    // footer.
                    adapter.loadMoreEnd(true);
                }

                // Swipe-to-refresh is enabled again after a successful reply as well as after a
                // failure; nothing in this class disables it.
                refreshLayout.setEnabled(true);
            }
        });
    }

    private void openGroupDetail(MineModel.MineResponse.GroupInfo group) {
        // Navigation only happens with a network connection; otherwise a toast shows the network
        // error text and nothing opens.
        if (AppUtil.isNetworkAvailable(FXGroupFragment.this.getContext())) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_group_id", group.group_id);
            PageRouter.getInstance().open(FXGroupFragment.this.getContext(), "FXGroupDetail", bundle);
        } else {
            ToastUtil.show(ResourceUtil.getString(R.string.fx_default_network_disable_tip));
        }
    }
}
