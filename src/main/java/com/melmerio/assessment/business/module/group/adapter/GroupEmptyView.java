/*
 * Shows the group's empty-state panel with two entry points, one for posting an article and one
 * for posting a trend. A tap on either asks the user to log in when needed, then runs
 * checkJoinStatus with a jump code. checkJoinStatus asks the server whether the user may post in
 * the group set through setGroupId. It then either shows a toast saying why posting is blocked, or
 * routes to the matching editor page.
 */
package com.melmerio.assessment.business.module.group.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.group.FXGroupActivity;
import com.melmerio.assessment.business.module.group.model.CheckJoinGroupModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.BaseCustomView;

public class GroupEmptyView extends BaseCustomView {

    /**
     * Jump codes passed to checkJoinStatus; each one picks both the blocked-posting message and
     * the page that opens.
     */
    public static final int JUMP_ARTICLE = 1;
    public static final int JUMP_TREND = 2;
    private View trendView;
    private View articleView;

    private String groupId;
    /**
     * Filled from the last check response; -1 until a check has succeeded.
     */
    private int reviewStatus = -1;
    private boolean joinAuditStatus = false;

    /**
     * Must be called before a tap, because checkJoinStatus sends this id in its request and passes
     * it on to the editor page.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public GroupEmptyView(Context context) {
        super(context);
    }

    public GroupEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray typedArray) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_item_group_main_empty;
    }

    /**
     * Wires the two buttons found in the inflated layout; each goes through its own login gate
     * before checkJoinStatus runs.
     */
    @Override
    protected void initData(Context context, View rootView) {
        trendView = rootView.findViewById(R.id.view_trend);
        trendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                publishTrend();
            }
        });
        articleView = rootView.findViewById(R.id.view_article);
        articleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                publishArticle();
            }
        });
    }

    /**
     * A logged-out user is only sent to login, and no check runs; the user has to tap again
     * afterwards.
     */
    private void publishArticle(){
        if (ServiceLocator.getNetworkService().isLogin()){
            checkJoinStatus(JUMP_ARTICLE);
        }else {
            ServiceLocator.getNetworkService().login(getContext());
        }
    }

    private void publishTrend(){
        if (ServiceLocator.getNetworkService().isLogin()){
            checkJoinStatus(JUMP_TREND);
        }else {
            ServiceLocator.getNetworkService().login(getContext());
        }
    }

    /**
     * 检查当前用户是否有权限发动态，若没有则进行提示。
     */
    public void checkJoinStatus(final int jump) {
        // The request carries the current groupId; the outcome is decided entirely in the
        // callbacks below.
        ServiceLocator.getHttpService().request(new CheckJoinGroupModel.RequestCheck(groupId), new Callback.EmptyCallback<CheckJoinGroupModel.Response>() {
            @Override
            public void onSuccess(CheckJoinGroupModel.Response response) {
                super.onSuccess(response);
                joinAuditStatus = response.join_audit_status;
                reviewStatus = response.review_status;
                // 小组需要审核且当前未审核通过时不能发表
                if (joinAuditStatus && reviewStatus != 3) {
                    if (response.review_status == 2) {
                        ToastUtil.show("加入小组正在审核中，通过后可发表");
                    } else {
                        if (jump == JUMP_ARTICLE) {
                            ToastUtil.show("需要加入小组后，才能发文章");
                        }
                        if (jump == JUMP_TREND) {
                            ToastUtil.show("需要加入小组后，才能发动态");
                        }

                    }
                } else {
                    // Both pages receive the group id under the same key; a jump value other than
                    // 1 or 2 opens nothing.
                    Bundle bundle = new Bundle();
                    if (jump == JUMP_ARTICLE) {
                        bundle.putString("extra_group_id", groupId);
                        PageRouter.getInstance().open(getContext(), "FXPublish", bundle);
                    }
                    if (jump == JUMP_TREND) {
                        bundle.putString("extra_group_id", groupId);
                        // Opened for a result with the group activity's request code, which needs
                        // the view's context to be an FXBaseActivity or the cast fails.
                        PageRouter.getInstance().open((FXBaseActivity) getContext(), "FXTrendEditor", bundle, FXGroupActivity.REQUEST_TREND_EDITOR);
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                // Any failure shows the server's error message as a toast.
                ToastUtil.show(errorInfo.getMessage());
            }
        });
    }
}
