/*
 * Builds the user's profile screen. onCreate wires the back and logout buttons, looks up the
 * header views and calls requestMineInfo. That method starts two requests at once: a typed request
 * for profile data and a raw JSON request for the message badge count. Their replies may arrive in
 * either order, since each updates separate views. Logout asks for confirmation in a dialog and
 * closes the activity only when the logout callback reports success.
 */
package com.melmerio.assessment.business.module.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseActivity;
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

public class FXMyActivity extends FXBaseActivity {

    private ImageView avatarView;
    private TextView nameView;
    private TextView integralView;
    private LinearLayout frameLayout;

    private BadgeView messageBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_activity_my);

        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.text_menu_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLogout();
            }
        });
        avatarView = (ImageView) findViewById(R.id.image_avatar);
        nameView = (TextView) findViewById(R.id.text_name);
        integralView = (TextView)findViewById(R.id.text_integral);
        frameLayout = (LinearLayout) findViewById(R.id.my_frame_layout);
        messageBadge = (BadgeView) findViewById(R.id.view_message_badge);

        requestMineInfo();
    }

    /**
     * Shows the exact count with no upper cap, and hides the badge for zero or a negative value.
     */
    private void showMessageCount(int count) {
        if(count > 0) {
            messageBadge.setVisibility(View.VISIBLE);
            messageBadge.setText(String.valueOf(count));
        } else {
            messageBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Each successful profile reply appends two new frames to frameLayout without removing any
     * added earlier, so repeated calls stack them.
     */
    public void requestMineInfo() {
        MineModel.MineRequest request = new MineModel.MineRequest(0);
        ServiceLocator.getHttpService().execute(request, new Callback.EmptyCallback<MineModel.MineResponse>() {
            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            @Override
            public void onSuccess(MineModel.MineResponse response) {
                super.onSuccess(response);

                // A null response leaves the header and frames untouched; a missing user_info
                // skips only the header.
                if(response != null) {
                    if (response.user_info != null) {
                        integralView.setText(String.valueOf(response.user_info.points));
                        nameView.setText(response.user_info.nick_name);
                        ImageUtil.loadThumbnail(FXMyActivity.this, response.user_info.image_url, avatarView);
                        // The avatar URL is both shown and passed to the network service's
                        // saveAvatarUrl.
                        ServiceLocator.getNetworkService().saveAvatarUrl(response.user_info.image_url);
                    }

                    MyItemFrame<List<ProductModel>> attentionFrame = new AttentionFrame(FXMyActivity.this);
                    // The attention frame binds its list only when focus_items, its focus_info
                    // list and at least one entry are all present; otherwise it shows its empty
                    // state. In either case it is then appended to frameLayout.
                    if (response.focus_items != null && response.focus_items.focus_info != null
                            && !response.focus_items.focus_info.isEmpty()) {
                        attentionFrame.bindData(3, response.focus_items.focus_info);
                    } else {
                        attentionFrame.showEmpty();
                    }
                    attentionFrame.addToLayout(frameLayout);

                    // The same rule applies to the scored frame using comment_items.comment_info.
                    // It is added after the attention frame, so it comes later in frameLayout's
                    // child order.
                    MyItemFrame<List<ScoredModel>> scoredFrame = new ScoredFrame(FXMyActivity.this);
                    if (response.comment_items != null && response.comment_items.comment_info != null
                            && !response.comment_items.comment_info.isEmpty()) {
                        scoredFrame.bindData(1, response.comment_items.comment_info);
                    } else {
                        scoredFrame.showEmpty();
                    }
                    scoredFrame.addToLayout(frameLayout);
                }

            }
        });

        // The badge count is fetched as raw JSON with an empty parameter map.
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl(
                "fxx/forum/msg/badge_num"), new HashMap<String, String>(), new Callback.EmptyCallback<JSONObject>(){
            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                logger.error("load message count failed: " + errorInfo.getMessage());
                // Any failure hides the badge by showing a count of 0.
                showMessageCount(0);
            }

            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                // The count is the length of the "List" array inside "result", so a reply of
                // {"result":{"List":[a,b,c]}} shows 3. A missing object or array hides the badge.
                JSONObject result = object.optJSONObject("result");
                if(result == null) {
                    showMessageCount(0);
                } else {
                    JSONArray list = result.optJSONArray("List");
                    if(list == null) {
                        showMessageCount(0);
                    } else {
                        showMessageCount(list.length());
                    }
                }
            }
        });
    }

    private void confirmLogout() {
        // Without a network connection no dialog appears; a toast is shown instead.
        if (!AppUtil.isNetworkAvailable(FXMyActivity.this)) {
            ToastUtil.show("请检查网络连接");
        } else {
            final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
            // The dialog is shown before its title and listeners are set.
            dialog.show();
            dialog.setTitle("确定要退出登录吗？");
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceLocator.getNetworkService().logout(new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            // The activity closes only on a successful logout. On failure the
                            // returned message is shown as a toast and the screen stays.
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            super.onFailure(code, message);
                            ToastUtil.show(message);
                        }
                    });
                    // The dialog closes right after the logout call is started, before its result
                    // arrives.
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
