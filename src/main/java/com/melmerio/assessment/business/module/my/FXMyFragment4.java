/*
 * Shows a profile menu as a list when the user is logged in, or a login prompt when not, with
 * pull-to-refresh. onResume calls refreshLoginState, which switches the layout and, when logged
 * in, calls loadHomeData; that cancels any unfinished request, fetches the user home data and
 * passes it to bindHomeData, which builds a mostly fixed menu of rows numbered in order. Taps on
 * menu rows open routed pages, the message screen, the settings page or the logout dialog. The
 * settings page is opened for a result, and returning with result code 102 reloads the data
 * without the dialog. The request handle is shared by loadHomeData, cancelRequest and onDestroy.
 */
package com.melmerio.assessment.business.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.message.MessageLauncher;
import com.melmerio.assessment.business.module.my.item.BaseItem;
import com.melmerio.assessment.business.module.my.item.CountItem;
import com.melmerio.assessment.business.module.my.item.DetailItem;
import com.melmerio.assessment.business.module.my.item.TitleItem;
import com.melmerio.assessment.business.module.my.item.ValueItem;
import com.melmerio.assessment.business.module.my.model.FXMyModel;
import com.melmerio.assessment.business.module.think.ThinkListLauncher;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FXMyFragment4 extends FXBaseFragment {

    @BindView(R.id.dd_refresh_content)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    DdRefreshLayout mRefreshLayout;

    @BindView(R.id.unavailableContainer)
    View mUnavailableContainer;

    @OnClick(R.id.container_login)
    void onClickLogin() {
        // Starts the account login flow when the login prompt container is tapped.
        startLogin();
    }

    /**
     * True from startLogin until a login callback or the next onResume clears it, whichever comes
     * first.
     */
    private boolean loginPending;

    private FXMyAdapter5 adapter;

    /**
     * Handle of the latest home request; cancelRequest uses it before a new request and in
     * onDestroy.
     */
    private RequestHandle request;
    /**
     * nickname and avatar hold the last values bound from user_info and are passed to the settings
     * page; they stay null until a response with user_info arrives.
     */
    private String nickname;
    private String avatar;

    /**
     * Request code for the settings page; onActivityResult reloads only for this code together
     * with result code 102.
     */
    public static final int REQUEST_SETTING = 100;

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_fragment_my4, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is on and load-more is off; a pull reloads the data with the loading
        // dialog.
        mRefreshLayout.setRefreshEnabled(true);
        mRefreshLayout.setLoadEnabled(false);
        mRefreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeData(true);
            }
        });
        adapter = new FXMyAdapter5(getContext(), createItems());
        adapter.setActionListener(new FXMyAdapter5.ItemActionListener() {
            @Override
            public void onDetailClick(DetailItem item) {
                // Rows with an empty url do nothing.
                if (TextUtils.isEmpty(item.url)) {
                    return;
                }
                Bundle bundle = null;
                // The think-list row opens its own launcher with the current user id; the comment
                // row is routed with the user id and a title; every other row is routed with a
                // null bundle.
                if ("FXMyThinkList".equals(item.url)) {
                    new ThinkListLauncher(getActivity())
                            .setUid(ServiceLocator.getNetworkService().getUserId())
                            .setTitle("我的评价")
                            .open();
                } else {
                    if ("FXCommentUser".equals(item.url)) {
                        bundle = new Bundle();
                        bundle.putString("id", ServiceLocator.getNetworkService().getUserId());
                        bundle.putString("title", "我的评论");
                    }
                    PageRouter.getInstance().open(getActivity(), item.url, bundle);
                }
            }

            @Override
            public void onValueClick(ValueItem item) {
                // Only a value row with code 0 asks for logout; the single value row bindHomeData
                // adds has code 0.
                if (item != null && item.code == 0) {
                    confirmLogout();
                }
            }

            @Override
            public void onSettingsClick() {
                Bundle bundle = new Bundle();
                bundle.putString("nickname", nickname);
                bundle.putString("avatar", avatar);
                // Opening through the fragment makes the result come back to this fragment's
                // onActivityResult.
                PageRouter.getInstance().open(FXMyFragment4.this, "FXSetting", bundle, REQUEST_SETTING);
            }

            @Override
            public void onMessageClick() {
                new MessageLauncher(getContext()).navigate();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onReload() {
        super.onReload();
        loadHomeData(true);
    }

    private void refreshLoginState() {
        final boolean isLogin = ServiceLocator.getNetworkService().isLogin();

        showLoginState(isLogin);

        if (isLogin) {
            loadHomeData(true);
        }
    }

    private void showLoginState(final boolean isLogin) {
        if (isLogin) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mUnavailableContainer.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mUnavailableContainer.setVisibility(View.VISIBLE);
        }
    }

    private void loadHomeData(boolean showProgress) {
        if (showProgress) {
            showLoadingDialog();
        }
        // An unfinished earlier request is cancelled before its handle is replaced, so overlapping
        // pulls and resumes do not leave old requests running.
        cancelRequest();
        // The home endpoint is called with an empty parameter map.
        request = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/user/home"), new HashMap<String, String>(), new Callback.EmptyCallback<FXMyModel>() {
            @Override
            public void onSuccess(FXMyModel model) {
                super.onSuccess(model);
                dismissLoadingDialog();
                // Both callbacks stop the pull-to-refresh animation as well as the dialog, since
                // either can have started the load.
                mRefreshLayout.setRefresh(false);
                bindHomeData(model);
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                dismissLoadingDialog();
                mRefreshLayout.setRefresh(false);
                // On failure the rows stay as they were and the base class error view is shown.
                showError(true, false, "");
            }
        });
    }

    /**
     * A null model leaves the rows unchanged. Ids follow insertion order: with user_info the title
     * row is 0, the count row 1 and the logout row 14, 15 rows in all; without user_info the count
     * row takes 0 and logout ends at 13.
     */
    private void bindHomeData(FXMyModel homeModel) {
        if (homeModel != null) {
            List<BaseItem> items = new ArrayList<>();
            int index = 0;
            if (homeModel.user_info != null) {
                items.add(new TitleItem(index++, homeModel.user_info.image_url, homeModel.user_info.nick_name));
                // Cached only when user_info is present; otherwise the previous values remain for
                // the settings page.
                nickname = homeModel.user_info.nick_name;
                avatar = homeModel.user_info.image_url;
            }

            int msgCount = 0;
            if (homeModel.badge_num != null && homeModel.badge_num.badge_num != null) {
                // The badge is the sum of like, comment and system counts, for example 3 + 0 + 2 =
                // 5, and stays 0 when either badge level is missing.
                msgCount = homeModel.badge_num.badge_num.like_num + homeModel.badge_num.badge_num.comment_num + homeModel.badge_num.badge_num.system_num;
            }

            items.add(new CountItem(index++, "测试消息", msgCount));

            items.add(BaseItem.createHeader(index++));

            items.add(new DetailItem(index++, R.drawable.fx_ic_item_my_comment_1, "我的评论", "", "FXCommentUser"));

            items.add(BaseItem.createDivider(index++));
            items.add(new DetailItem(index++, R.drawable.fx_ic_item_my_evaluate, "我的评价", "", "FXMyThinkList"));

            items.add(BaseItem.createDivider(index++));
            items.add(new DetailItem(index++, R.drawable.fx_ic_item_my_qiuce, "我的评测", "", "FXMyDemand"));

            items.add(BaseItem.createDivider(index++));
            items.add(new DetailItem(index++, R.drawable.fx_ic_item_my_collect_1, "我的收藏", "", "FXCollectionUser"));

            items.add(BaseItem.createHeader(index++));

            items.add(new DetailItem(index++, R.drawable.fx_ic_item_my_suggestion, "建议与反馈", "", "FXSuggestion"));

            items.add(BaseItem.createFooter(index++));

            items.add(BaseItem.createFooter(index++));

            items.add(new ValueItem(index++, "退出登录", 0));

            // Because ids depend on position, every row after the title shifts by one when
            // user_info appears or disappears between loads.
            adapter.updateWithDiff(items);
        }
    }

    /**
     * Both callbacks clear loginPending and hide the dialog; onResume does the same if it runs
     * first.
     */
    private void startLogin() {
        loginPending = true;
        showLoadingDialog();
        ServiceLocator.getNetworkService().login(getContext(), new LoginCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                loginPending = false;
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int code, String error) {
                super.onFailure(code, error);
                loginPending = false;
                dismissLoadingDialog();
            }
        });
    }

    private void confirmLogout() {
        // Without a network connection only a toast is shown and no dialog opens.
        if (!AppUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show("请检查网络连接");
        } else {
            final SimpleAlertDialog dialog = new SimpleAlertDialog(getContext());
            dialog.show();
            dialog.setTitle("确定要退出登录吗？");
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes without waiting. On success, refreshLoginState rechecks
                    // login state and switches the layout.
                    ServiceLocator.getNetworkService().logout(new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            refreshLoginState();
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            super.onFailure(code, error);
                            ToastUtil.show(error);
                        }
                    });
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the login state on every resume refreshes the screen after returning from
        // login, settings or other pages.
        refreshLoginState();
        if (loginPending) {
            dismissLoadingDialog();
            loginPending = false;
        }
    }

    private List<BaseItem> createItems() {
        return null;
    }

    private void cancelRequest() {
        // A null or finished handle is skipped; only a request still running is cancelled.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code or result falls through to the base class.
        if (requestCode == REQUEST_SETTING && resultCode == 102) {
            loadHomeData(false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a running request before the fragment is torn down, so its callback does not
        // touch released views.
        cancelRequest();
        super.onDestroy();
    }
}
