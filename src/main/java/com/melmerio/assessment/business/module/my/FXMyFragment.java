/*
 * Builds the account page: a header with points, name and avatar, a followed-products section, a
 * scored section, a message badge and a logout action. When the activity is created, a logged-out
 * user only gets a hidden badge, while a logged-in user triggers requestMineInfo. That method
 * sends two independent requests, the profile through the HTTP service and the badge count through
 * ApiExecutor. Each callback updates only its own views, so the two may finish in either order.
 * Logout goes through confirmLogout, which needs network access and a confirmation in a dialog.
 */
package com.melmerio.assessment.business.module.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.my.model.MineModel;
import com.melmerio.assessment.business.module.my.model.ScoredModel;
import com.melmerio.assessment.business.module.my.view.AttentionFrame;
import com.melmerio.assessment.business.module.my.view.MyItemFrame;
import com.melmerio.assessment.business.module.my.view.ScoredFrame;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.BadgeView;
import com.melmerio.assessment.view.SimpleAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXMyFragment extends FXBaseFragment {

    /**
     * ButterKnife.bind in getCustomView fills these views, so they can be used only after that
     * call.
     */
    @BindView(R.id.image_avatar)
    ImageView image_avatar;
    @BindView(R.id.text_integral)
    TextView text_integral;
    @BindView(R.id.text_name)
    TextView text_name;
    @BindView(R.id.my_frame_layout)
    LinearLayout frame_layout;
    @BindView(R.id.view_message_badge)
    BadgeView mMessageBadge;

    /**
     * Hands off to confirmLogout, so the network check and the confirmation dialog run before any
     * logout.
     */
    @OnClick
    void onLoginOut(View view) {
        confirmLogout();
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fx_activity_my2, container, false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No request is sent while logged out. The badge is hidden and the header texts are left
        // untouched.
        if (!ServiceLocator.getUserService().isLogin()) {
            updateMessageBadge(0);
        } else {
            requestMineInfo();
        }

    }

    private void updateMessageBadge(int count) {
        // A count of zero or less hides the badge. The text is set only when the badge is shown;
        // for example, 4 shows "4".
        if (count > 0) {
            mMessageBadge.setVisibility(View.VISIBLE);
            mMessageBadge.setText(String.valueOf(count));
        } else {
            mMessageBadge.setVisibility(View.GONE);
        }
    }

    public void requestMineInfo() {
        MineModel.MineRequest mineRequest = new MineModel.MineRequest(0);
        ServiceLocator.getHttpService().execute(mineRequest, new Callback.EmptyCallback() {
            @Override
            public void onSuccess(Object data) {
                // The untyped callback data is cast to MineResponse, so this request has to
                // deliver that type.
                handleMineResponse((MineModel.MineResponse) data);
            }

            public void handleMineResponse(MineModel.MineResponse data) {
                super.onSuccess(data);
                if (data != null) {
                    // Without user_info the header views keep what they showed before, and both
                    // sections below are still built.
                    if (data.user_info != null) {
                        text_integral.setText(String.valueOf(data.user_info.points));
                        text_name.setText(data.user_info.nick_name);
                        ImageUtil.loadThumbnail(FXMyFragment.this.getContext(), data.user_info.image_url, image_avatar);
                        ServiceLocator.getUserService().setAvatar(data.user_info.image_url);
                    }
                    MyItemFrame<List<ProductModel>> attention = new AttentionFrame(FXMyFragment.this.getContext());
                    // A null at any level, or an empty list, shows the empty state instead of
                    // binding data. Each frame is added to frame_layout only after its state is
                    // set.
                    if (data.focus_items == null || data.focus_items.focus_info == null || data.focus_items.focus_info.isEmpty()) {
                        attention.showEmpty();
                    } else {
                        attention.bindData(3, data.focus_items.focus_info);
                    }
                    attention.addToLayout(frame_layout);
                    MyItemFrame<List<ScoredModel>> scored = new ScoredFrame(FXMyFragment.this.getContext());
                    if (data.comment_items == null || data.comment_items.comment_info == null || data.comment_items.comment_info.isEmpty()) {
                        scored.showEmpty();
                    } else {
                        scored.bindData(1, data.comment_items.comment_info);
                    }
                    scored.addToLayout(frame_layout);
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/msg/badge_num"), params, new Callback.EmptyCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast requires ApiExecutor to deliver a JSONObject to this callback.
                handleBadgeResponse((JSONObject) data);
            }

            public void handleBadgeResponse(JSONObject data) {

                super.onSuccess(data);
                // The badge number is the length of the List array inside result, not a count
                // field. A missing result or List, as in an empty object, gives 0 and hides the
                // badge; a List with 3 entries shows "3".
                JSONObject result = data.optJSONObject("result");
                if (result == null) {
                    updateMessageBadge(0);
                    return;
                }

                JSONArray messages = result.optJSONArray("List");
                if (messages == null) {
                    updateMessageBadge(0);
                    return;
                }
                updateMessageBadge(messages.length());
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                logger.error("load message count failed: " + error.getMessage());
                // On failure the badge is hidden rather than left showing an older number.
                updateMessageBadge(0);
            }
        });
    }

    /**
     * 退出登录
     */
    private void confirmLogout() {
        // Without network the user only sees a toast, and no dialog opens.
        if (!AppUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show("请检查网络连接");
        } else {
            final SimpleAlertDialog dialog = new SimpleAlertDialog(getContext());
            dialog.show();
            dialog.setTitle("确定要退出登录吗？");
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout is called with a null callback, so nothing here reacts to its result;
                    // the dialog closes right after the call.
                    ServiceLocator.getUserService().logout((LoginCallback) null);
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

}
