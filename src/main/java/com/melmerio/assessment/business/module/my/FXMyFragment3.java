/*
 * Shows a profile screen: a list of rows built from a server response when the user is logged in,
 * or a login prompt when not. Each onResume calls refreshLoginState, which switches between the
 * list and the prompt and, only when logged in, calls loadMyData. A successful load hands the
 * response to bindMineData, which builds the rows with sequential ids and gives them to the
 * adapter. The adapter's listener sends taps to routed pages, the message screen or the logout
 * dialog, and a successful logout runs refreshLoginState again. loginPending and the loading
 * dialog are shared between startLogin and onResume.
 */
package com.melmerio.assessment.business.module.my;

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
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.message.MessageLauncher;
import com.melmerio.assessment.business.module.my.model.MineModel;
import com.melmerio.assessment.business.module.my.model.ScoredModel;
import com.melmerio.assessment.business.module.my.view.CountItem;
import com.melmerio.assessment.business.module.my.view.HeaderItem;
import com.melmerio.assessment.business.module.my.view.LabelItem;
import com.melmerio.assessment.business.module.my.view.ListItem;
import com.melmerio.assessment.business.module.my.view.MyAdapter;
import com.melmerio.assessment.business.module.my.view.ProductItem;
import com.melmerio.assessment.business.module.my.view.ScoreTag;
import com.melmerio.assessment.business.module.my.view.ScoreTagsItem;
import com.melmerio.assessment.business.module.my.view.SectionItem;
import com.melmerio.assessment.business.module.my.view.TextItem;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.fenvolin.lib.analysis.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class FXMyFragment3 extends FXBaseFragment {
    /**
     * Used only to write a debug line when the load request fails.
     */
    private static Logger2 log = Logger2.getLogger(FXMyFragment3.class);

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.unavailableContainer)
    View mUnavailableContainer;

    @OnClick
    void onClickLogin() {
        // Only marks a login as pending and shows the loading dialog; onResume clears both.
        startLogin();
    }

    /**
     * Set by startLogin and cleared in onResume, so a loading dialog shown for login is dismissed
     * when the fragment comes back to the front.
     */
    private boolean loginPending;

    /**
     * Created in onViewCreated; bindMineData replaces its rows, so it must exist before any load
     * response arrives.
     */
    private MyAdapter adapter;

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_activity_my3, container, false);
        // Fills mRecyclerView and mUnavailableContainer from the inflated layout; onViewCreated
        // and showLoginState use them, so binding must come first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with whatever createItems returns; the real rows arrive later through
        // bindMineData.
        adapter = new MyAdapter(getContext(), createItems());
        adapter.setListener(new MyAdapter.OnMyActionListener() {
            @Override
            public void onTestClick() {
                PageRouter.getInstance().open(getContext(), "FXTest");
            }

            @Override
            public void onLogoutClick() {
                confirmLogout();
            }

            @Override
            public void onPageClick(String url) {
                PageRouter.getInstance().open(getContext(), url);
            }

            @Override
            public void onScoreTagClick(ScoreTag item) {
                // Opens the web page for a tapped product tag, passing its detail URL and its item
                // id as the analysis id, with sharing turned on; onWebClick builds the same extras
                // from its two arguments.
                Bundle extras = new Bundle();
                extras.putString("url", item.detailUrl);
                extras.putString("share_ifr", "itemdetail");
                extras.putBoolean("is_need_share", true);
                extras.putString("extra_analysis_id", item.itemId);

                PageRouter.getInstance().open(getContext(), "FXWebView", extras);
            }

            @Override
            public void onWebClick(String analysisId, String url) {
                Bundle extras = new Bundle();
                extras.putString("url", url);
                extras.putString("share_ifr", "itemdetail");
                extras.putBoolean("is_need_share", true);
                extras.putString("extra_analysis_id", analysisId);

                PageRouter.getInstance().open(getContext(), "FXWebView", extras);
            }

            @Override
            public void onMessageClick() {
                new MessageLauncher(getContext()).open();
            }
        });
        // Row changes do not resize the RecyclerView itself, so it can skip a layout pass on
        // adapter updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onReload() {
        super.onReload();
        loadMyData(true);
    }

    /**
     * Reads the login flag again on every call; when logged out it only shows the prompt and sends
     * no request.
     */
    private void refreshLoginState() {
        final boolean isLogin = ServiceLocator.getNetworkService().isLogin();
        showLoginState(isLogin);

        if (isLogin) {
            loadMyData(true);
        }
    }

    /**
     * Keeps exactly one of the list and the login prompt visible.
     */
    private void showLoginState(boolean isLogin) {
        if (isLogin) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mUnavailableContainer.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mUnavailableContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * needProgress only decides whether the loading dialog is shown; both callbacks dismiss it
     * anyway.
     */
    private void loadMyData(boolean needProgress) {
        if (needProgress) {
            showLoadingDialog();
        }
        MineModel.MineRequest req = new MineModel.MineRequest(0);
        ServiceLocator.getHttpService().execute(req, new Callback.EmptyCallback() {
            @Override
            public void onSuccess(final Object data) {
                // The response arrives untyped and is cast to MineResponse; a response of any
                // other type would throw ClassCastException here.
                handleSuccess((MineModel.MineResponse) data);
            }

            public void handleSuccess(final MineModel.MineResponse data) {
                // Not an override: it forwards to the base callback's onSuccess, then hides the
                // dialog and builds the rows.
                super.onSuccess(data);
                dismissLoadingDialog();
                bindMineData(data);
            }

            @Override
            public void onFail(final ErrorInfo error) {
                super.onFail(error);
                dismissLoadingDialog();
                // On failure the list is left as it was and the base class error view is shown
                // instead.
                showError(true, false, "");
                log.debug("load my data failed : " + error.getMessage());
            }
        });
    }

    /**
     * When user_info is missing the header gets empty strings and the stored avatar URL is left
     * unchanged.
     */
    private void bindMineData(final MineModel.MineResponse data) {
        List<ListItem> items = new ArrayList<>();

        String iconUrl = "";
        String nickName = "";
        if (data.user_info != null) {
            iconUrl = data.user_info.image_url;
            nickName = data.user_info.nick_name;
            ServiceLocator.getNetworkService().setAvatarUrl(data.user_info.image_url);
        }
        items.add(new HeaderItem(0, iconUrl, nickName));

        // The badge is the sum of the three counts, for example 2 likes, 1 comment and 0 system
        // messages give 3; it stays 0 when either badge level is missing.
        int msgCount = 0;
        if (data.badge_num != null && data.badge_num.badge_num != null) {
            msgCount = data.badge_num.badge_num.like_num + data.badge_num.badge_num.comment_num + data.badge_num.badge_num.system_num;
        }
        items.add(new CountItem(1, msgCount));
        items.add(ListItem.create(2));
        items.add(new SectionItem(3, "我想用的"));
        // ids of the rows below depend on how many rows the focus block added
        int nextId;
        // Traced: a non-empty focus list with focus_num 5 gives ScoreTagsItem 4 and LabelItem 5,
        // so nextId is 6; with focus_num 3 there is no label and nextId is 5; an empty or missing
        // list gives TextItem 4 and nextId 5.
        if (data.focus_items != null && data.focus_items.focus_info != null && !data.focus_items.focus_info.isEmpty()) {
            List<ScoreTag> cloudWalkList = new ArrayList<>();
            for (final ProductModel item : data.focus_items.focus_info) {
                cloudWalkList.add(new ScoreTag(item.image_url, item.name, String.valueOf(item.item_id), item.detail_info_url));
            }
            items.add(new ScoreTagsItem(4, cloudWalkList));
            if (data.focus_items.focus_num > 3) {
                items.add(new LabelItem(5, "FXMyFocus"));
                nextId = 6;
            } else {
                nextId = 5;
            }
        } else {
            items.add(new TextItem(4, "你还没有想用的产品"));
            nextId = 5;
        }
        // Each post-increment uses the current value, so with nextId 6 these rows take 6 and 7 and
        // the trailing label or text row takes 8.
        items.add(ListItem.create(nextId++));
        items.add(new SectionItem(nextId++, "我用过的"));
        if (data.comment_items != null && data.comment_items.comment_info != null && !data.comment_items.comment_info.isEmpty()) {
            int size = data.comment_items.comment_info.size();
            int index = 0;
            for (final ScoredModel item : data.comment_items.comment_info) {
                // Only the last comment row is built with available true; with 3 items only index
                // 2 gets it.
                boolean available = (index == size - 1);
                items.add(new ProductItem.Builder()
                        .setName(item.name)
                        .setRating(item.hearts)
                        .setContent(item.content)
                        .setImageUrl(item.image_url)
                        .setAvailable(available)
                        .setItemId(item.item_id)
                        .setDetailUrl(item.detail_info_url)
                        .build()
                );
                index++;
            }
            // The label depends on comment_num from the server, not on how many rows were actually
            // sent.
            if (data.comment_items.comment_num > 3) {
                items.add(new LabelItem(nextId, "FXMyComment"));
            }
        } else {
            items.add(new TextItem(nextId, "你还没有用过的产品"));
        }

        // Replaces the whole row list with the one just built.
        adapter.refreshData(items);
    }

    /**
     * Without a network connection only a toast is shown and no dialog opens.
     */
    private void confirmLogout() {
        if (!AppUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show("请检查网络连接");
        } else {
            final SimpleAlertDialog dialog = new SimpleAlertDialog(getContext());
            dialog.show();
            dialog.setTitle("确定要退出登录吗？");
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout runs asynchronously; on success refreshLoginState swaps in the login
                    // prompt, on failure the error text is shown as a toast.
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
                    // The dialog closes right away instead of waiting for the logout callback.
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

    private void startLogin() {
        loginPending = true;
        showLoadingDialog();
    }

    private List<ListItem> createItems() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the login state here refreshes the screen each time the user returns to it,
        // including after login or logout elsewhere.
        refreshLoginState();
        if (loginPending) {
            dismissLoadingDialog();
            loginPending = false;
        }
    }
}
