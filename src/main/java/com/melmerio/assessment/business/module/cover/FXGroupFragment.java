/*
 * Group list screen with a grouped recycler and a create-group button. The list has a "my groups"
 * section and, when that list is empty or short, a recommended section. PageLoader drives paging:
 * page 0 fetches both sections through loadGroups, and later pages append more of the user's
 * groups through loadChilds, offset by how many are already shown. Page 0 is loaded on refresh,
 * reload and every resume. The button's visibility and the point cost shown in its confirm dialog
 * come from checkCreateCondition. That check runs when the view is created and whenever the
 * fragment is shown again with the network available.
 */
package com.melmerio.assessment.business.module.cover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.adapter.recycler.GroupedRecyclerAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.ChildViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.GroupViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.HolderProvider;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.cover.model.GroupListModel;
import com.melmerio.assessment.business.module.group.holder.GroupGroupHolder;
import com.melmerio.assessment.business.module.group.holder.GroupInfoHolder;
import com.melmerio.assessment.business.module.group.model.GroupCreateCheckResult;
import com.melmerio.assessment.business.module.group.model.GroupModel;
import com.melmerio.assessment.lib.load.PageListener;
import com.melmerio.assessment.lib.load.PageLoader;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXGroupFragment extends FXBaseFragment implements PageListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Group type is GroupModel and child type is GroupInfo; the data set holds the sections in the
     * order they are added.
     */
    private GroupedRecyclerAdapter<GroupModel, GroupListModel.Response.GroupInfo> groupAdapter;
    private PageLoader loadHelper;

    private View createGroupView;
    /**
     * myGroup is the section that loadChilds appends to, and onLoad reads its size as the paging
     * offset.
     */
    private GroupModel myGroup, recommendGroup;

    /**
     * Created on first use and reused for every later confirm.
     */
    private SimpleAlertDialog alertDialog;
    /**
     * Point cost from the last successful create-condition check; it stays 0 until one succeeds.
     */
    private int pointPerGroup;

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_group_fragmentt, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createGroupView = view.findViewById(R.id.view_create_group);
        createGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked again at click time, because it may have dropped since the
                // button was shown.
                if (!AppUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                } else {
                    showCreateConfirm(pointPerGroup);
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        groupAdapter = new GroupedRecyclerAdapter<>(getActivity(), new HolderProvider.GroupHolderFactory<GroupModel, GroupListModel.Response.GroupInfo>() {
            @Override
            public int getGroupHolder(int viewType, int groupIndex, GroupModel data) {
                // There is one group holder type and one child holder type, so every view type is
                // 0.
                return 0;
            }

            @Override
            public Class<? extends GroupViewHolder<GroupModel, GroupListModel.Response.GroupInfo>> getGroupHolder(int viewType) {
                return GroupGroupHolder.class;
            }

            @Override
            public int getChildHolder(int viewType, int groupIndex, int childIndex, GroupListModel.Response.GroupInfo data) {
                return 0;
            }

            @Override
            public Class<? extends ChildViewHolder<GroupModel, GroupListModel.Response.GroupInfo>> getChildHolder(int viewType) {
                return GroupInfoHolder.class;
            }
        });
        recyclerView.setAdapter(groupAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // PageLoader watches the recycler and refresh layout and calls back onRefresh and onLoad
        // on this fragment.
        loadHelper = PageLoader.builder(recyclerView)
                .bindRefreshLayout(swipeRefreshLayout)
                .setListener(this)
                .attach();
        loadHelper.setLoadEnabled(true);
        loadHelper.setRefreshEnabled(true);

        // Without network the button is hidden and no check is made; it stays hidden until
        // onHiddenChanged runs the check again.
        if (ServiceLocator.getNetworkService().isAvailable()) {
            checkCreateCondition();
        } else {
            createGroupView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onReload() {
        // The loading dialog shown here is dismissed by the load handlers, whether they succeed or
        // fail.
        showLoadingDialog();
        loadHelper.refresh();
    }

    @Override
    public void onRefresh() {
        // Resets the loader's refresh state, then loads page 0 directly.
        loadHelper.setRefreshState(0);
        onLoad(0);
    }

    @Override
    public void onLoad(int currentPage) {
        // Page 0 or less reloads both sections; any later page fetches more of the user's groups.
        if (currentPage <= 0) {
            loadHelper.hideFooter();
            loadGroups();
        } else {
            // The offset is the number of the user's groups already shown. For example, 20 shown
            // gives offset 20; with no myGroup, or an empty one, the offset is 0.
            int childOffset = myGroup != null && !CollectionUtil.isEmpty(myGroup.childs) ? myGroup.childs.size() : 0;
            loadChilds(childOffset);
        }
    }

    private void loadGroups() {
        ServiceLocator.getHttpService().request(new GroupListModel.Request(0), new Callback.EmptyCallback<GroupListModel.Response>() {
            @Override
            public void onSuccess(GroupListModel.Response data) {
                handleGroups(data);
            }

            @Override
            public void onFail(ErrorInfo info) {
                dismissLoadingDialog();
                loadHelper.hideFooter();
                // The error view appears only when nothing is displayed, so a failed refresh keeps
                // the old list on screen.
                if (groupAdapter.getDataSet().isEmpty()) {
                    showError(true, false, "");
                }
            }

            private void handleGroups(GroupListModel.Response data) {
                dismissLoadingDialog();
                // Clearing first makes page 0 replace the list rather than add to it.
                groupAdapter.getDataSet().clear();
                loadHelper.setRefreshState(0);
                if (!CollectionUtil.isEmpty(data.list)) {
                    myGroup = new GroupModel();
                    myGroup.group_tag = "我的小组";
                    myGroup.childs = data.list;
                    groupAdapter.getDataSet().addGroup(myGroup, myGroup.childs);
                    loadHelper.requestLoad(1);
                }
                // Recommendations are added only when present and the user has no groups or fewer
                // than 20. For example, 5 own groups show both sections, while 20 show only the
                // user's.
                if (!CollectionUtil.isEmpty(data.recommend) &&
                        (CollectionUtil.isEmpty(data.list) ||
                                (!CollectionUtil.isEmpty(data.list) && data.list.size() < 20))) {
                    recommendGroup = new GroupModel();
                    recommendGroup.group_tag = "推荐小组";
                    recommendGroup.childs = data.recommend;
                    groupAdapter.getDataSet().addGroup(recommendGroup, recommendGroup.childs);
                    loadHelper.requestLoad(1);
                }
                // For a short or empty own list, the last call is requestLoad(0), after any
                // requestLoad(1) above. For example, 5 groups give 1, 1, then 0.
                if (CollectionUtil.isEmpty(data.list) || data.list.size() < 20) {
                    loadHelper.requestLoad(0);
                }
                loadHelper.hideFooter();
                // A single full notify follows all the section changes.
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadChilds(int offset) {
        ServiceLocator.getHttpService().request(new GroupListModel.RequestList(offset), new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                handleChilds(data);
            }

            @Override
            public void onFail(ErrorInfo info) {
                loadHelper.hideFooter();
                dismissLoadingDialog();
                showError(true, false, "");
            }

            private void handleChilds(JSONObject data) {
                dismissLoadingDialog();
                // optJSONArray returns null when "result" is missing or not an array; then neither
                // the list nor the footer is touched.
                JSONArray array = data.optJSONArray("result");
                if (array != null) {
                    // TypeToken captures the generic list type so JsonUtil can build GroupInfo
                    // elements.
                    Type type = new TypeToken<List<GroupListModel.Response.GroupInfo>>() {
                    }.getType();
                    List<GroupListModel.Response.GroupInfo> list = JsonUtil.fromJson(array.toString(), type);
                    if (!CollectionUtil.isEmpty(list)) {
                        // New items are appended to the user's section, after the children already
                        // shown.
                        groupAdapter.getDataSet().addChilds(myGroup, list);
                        loadHelper.requestLoad(1);
                    } else {
                        // An empty page calls requestLoad(0).
                        loadHelper.requestLoad(0);
                    }
                    loadHelper.hideFooter();
                    groupAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void checkCreateCondition() {
        Map<String, String> params = new HashMap<>();
        // The endpoint is reached by its path alone; the params map stays empty.
        String url = RequestConstants.buildUrl("fxx/forum/group/check_create_condition");
        ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<GroupCreateCheckResult>() {
            @Override
            public void onSuccess(GroupCreateCheckResult data) {
                handleCreateCheck(data);
            }

            @Override
            public void onFail(ErrorInfo info) {
                super.onFail(info);
                createGroupView.setVisibility(View.INVISIBLE);
            }

            private void handleCreateCheck(GroupCreateCheckResult data) {
                // The base callback's onSuccess runs before the result is applied.
                super.onSuccess(data);
                pointPerGroup = data.point_per_group;
                // INVISIBLE hides the button but keeps its layout space.
                if (data.check_status) {
                    createGroupView.setVisibility(View.VISIBLE);
                } else {
                    createGroupView.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    private void showCreateConfirm(int point_per_group) {

        // The first call creates and shows the dialog and attaches the positive listener once;
        // later calls reuse it.
        if (alertDialog == null) {
            alertDialog = new SimpleAlertDialog(getContext());
            alertDialog.show();
            alertDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCreateGroup();
                    // The dialog closes after the create page is opened.
                    alertDialog.dismiss();
                }
            });
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // The title is set on every call, so it shows the cost passed in this time, for example
        // 50.
        alertDialog.setTitle("创建小组将扣除" + point_per_group + "积分，确定创建？");

    }

    private void openCreateGroup() {
        PageRouter.getInstance().open(getContext(), "FXGroupCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 0, so each return to this screen shows the current list.
        dismissLoadingDialog();
        loadHelper.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The button is re-checked only when the fragment becomes visible.
        if (!hidden) {
            if (ServiceLocator.getNetworkService().isAvailable()) {
                checkCreateCondition();
            } else {
                createGroupView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
