/*
 * Builds the header of a group page: name, member count, member avatars, a foldable summary, a
 * join or follow button, and the cover and background images. setGroupHeader binds one
 * GroupDetailModel detail and keeps that same object in the detail field. The join button,
 * requestJoin and updateJoinState all read and change its review_status and member_num. Tapping
 * join or quit sends a request whose response goes back into updateJoinState, which refreshes the
 * label, icon and count. Collapsing the summary uses the RecyclerView passed to the constructor
 * and the optional OnRecyclerTopListener to bring the list back to its top.
 */
package com.melmerio.assessment.business.module.group.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.group.model.CheckJoinGroupModel;
import com.melmerio.assessment.business.module.group.model.GroupDetailModel;
import com.melmerio.assessment.business.module.group.widget.AvatarViewGroup;
import com.melmerio.assessment.business.module.group.widget.MyTextView;
import com.melmerio.assessment.lib.transform.RoundedTransform;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.BaseCustomView;
import com.melmerio.assessment.view.CircleImageView;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHeaderView extends BaseCustomView {

    private View rootLayout;

    private View joinButton;
    private ImageView joinImage;
    private TextView groupNameText;
    private TextView joinText;
    private TextView memberNumText;

    private MyTextView summaryText;
    private TextView foldText;
    private ImageView groupImage;

    private ImageView backgroundImage;
    /**
     * Typed by member model and avatar view; setMembers supplies how an avatar is built and how
     * its image is loaded.
     */
    private AvatarViewGroup<GroupDetailModel.Response.Detail.Member, CircleImageView> avatarLayout;
    private GroupDetailModel.Response.Detail detail;
    /**
     * Optional; called only when collapsing the summary leaves no list item past the header fully
     * visible, so the owner can do its own scroll to top.
     */
    private OnRecyclerTopListener topListener;

    //小组简介 超过三行则展示收起按钮
    private int foldMaxLines = 3;
    private RecyclerView recyclerView;

    /**
     * Lets the owner take over when the list is already showing its first item.
     */
    public interface OnRecyclerTopListener {
        void onTop();
    }

    /**
     * The RecyclerView is required here because bindSummary later casts its layout manager to
     * LinearLayoutManager.
     */
    public GroupHeaderView(Context context, @NonNull RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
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
        return R.layout.fx_item_group_main_header;
    }

    @Override
    protected void initData(Context context, View rootView) {
        rootLayout = rootView.findViewById(R.id.layout_root);
        joinButton = rootView.findViewById(R.id.join_group);
        joinImage = (ImageView) rootView.findViewById(R.id.image_join);
        groupNameText = (TextView) rootView.findViewById(R.id.text_group_name);
        joinText = (TextView) rootView.findViewById(R.id.text_join);
        memberNumText = (TextView) rootView.findViewById(R.id.text_member_num);
        groupImage = (ImageView) rootView.findViewById(R.id.image_group);
        backgroundImage = (ImageView) rootView.findViewById(R.id.image_background);
        summaryText = (MyTextView) rootView.findViewById(R.id.text_group_summary);
        foldText = (TextView) rootView.findViewById(R.id.view_fold);
        avatarLayout = (AvatarViewGroup<GroupDetailModel.Response.Detail.Member, CircleImageView>) rootView.findViewById(R.id.avatar_layout);
        // The fold button starts in the collapsed state, and the line-count listener in
        // bindSummary uses this label to decide how many lines to show.
        foldText.setText("展开");

        // Scales red, green and blue to 0.9 and keeps alpha unchanged, which darkens the
        // background image by about ten percent.
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                0.9f, 0, 0, 0, 0,
                0, 0.9f, 0, 0, 0,
                0, 0, 0.9f, 0, 0,
                0, 0, 0, 1f, 0});
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        backgroundImage.setColorFilter(filter);
    }

    /**
     * Must run after initData, since it uses the views found there. The click listener captures
     * groupDetail, which is the same object stored in detail. When updateJoinState rewrites
     * detail.review_status, later taps therefore take the new branch; for example, after a
     * successful join, status 3 routes the next tap to the quit dialogs.
     */
    public void setGroupHeader(final GroupDetailModel.Response.Detail groupDetail) {
        detail = groupDetail;
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event with the group id before the login check, so logged-out
                // taps are counted too.
                if (groupDetail.review_status == 1) {    //未加入时的点击
                    Map<String, String> analysisMap = new HashMap<String, String>();
                    analysisMap.put("action_name", "小分队-小分队-关注");
                    analysisMap.put("groupid", groupDetail.id);
                    AnalysisAgent.sendEvent(getContext(), "2101", analysisMap);

                    // Type 1 asks to join or follow; a logged-out user is only sent to login.
                    if (ServiceLocator.getNetworkService().isLogin()) {
                        requestJoin(groupDetail.id, 1);
                    } else {
                        ServiceLocator.getNetworkService().login(getContext());
                    }
                } else if (groupDetail.review_status == 3) {  //已加入之后的点击
                    // The captain gets a dialog that only informs and cannot start a quit; other
                    // members get a confirm dialog whose title depends on whether the group needs
                    // an audit. Taps with status 2 or 4 do nothing here.
                    if (groupDetail.captain.user_id.equals(ServiceLocator.getNetworkService().getUserId())) {
                        showQuitGuardDialog();
                    } else {
                        if (groupDetail.join_audit_status) {
                            showQuitDialog("确定退出该小组？");
                        } else {
                            showQuitDialog("确认不再关注该小组？");
                        }
                    }
                }
            }
        });
        // The displayed name joins the name and default_name fields with no separator.
        setGroupName(groupDetail.name + groupDetail.default_name);
        setMemberNum(groupDetail.member_num);
        setMembers(groupDetail.first_members);
        bindSummary();
        // updateJoinState moves detail.member_num by one for a join response; on this first bind the
        // server's count is put back.
        int memberNum = groupDetail.member_num;
        updateJoinState(groupDetail.join_audit_status, groupDetail.review_status);
        setMemberNum(detail.member_num = memberNum);
        loadGroupImage(groupDetail.image_url);
        displayBackground(groupDetail.image_url);
    }

    /**
     * Loads the cover into the small group image; displayBackground uses the same URL for the
     * large darkened background.
     */
    private void loadGroupImage(String imageUrl) {
        ImageUtil.loadThumbnail(getContext(), imageUrl, groupImage);
    }

    private void setGroupName(String groupName){
        groupNameText.setText(groupName);
    }

    /**
     * Writes the total count both into the avatar group and into the count text, so the two always
     * show the same number.
     */
    private void setMemberNum(int memberNum) {
        avatarLayout.setAllSize(memberNum);
        memberNumText.setText("共" + memberNum + "个成员");
    }

    /**
     * An empty or null list leaves the avatar group untouched, so no listeners or data are set for
     * it.
     */
    private void setMembers(List<GroupDetailModel.Response.Detail.Member> members) {
        if (!CollectionUtil.isEmpty(members)) {
            // Avatars are 17dp squares that overlap by 4dp, and each one is a new CircleImageView
            // with a 1dp white border, center-cropped.
            avatarLayout.setOverlap(DensityUtil.dpToPx(4));
            avatarLayout.setAvatarSize(DensityUtil.dpToPx(17), DensityUtil.dpToPx(17));
            avatarLayout.setOnDisplayListener(new AvatarViewGroup.DisplayListener<GroupDetailModel.Response.Detail.Member>() {
                @Override
                public void onDisplay(Context context, GroupDetailModel.Response.Detail.Member selectedData, ImageView targetView) {
                    ImageUtil.loadImage(context, selectedData.image_url, targetView);
                }
            });
            avatarLayout.setOnGenerateViewListener(new AvatarViewGroup.OnGenerateViewListener<CircleImageView>() {
                @Override
                public CircleImageView generateView(int position) {
                    return createAvatar(position);
                }

                private CircleImageView createAvatar(int position) {
                    CircleImageView avatarView = new CircleImageView(getContext());
                    avatarView.setBorderColor(Color.parseColor("#ffffff"));
                    avatarView.setBorderWidth(DensityUtil.dpToPx(1));
                    avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return avatarView;
                }
            });
            avatarLayout.setDatas(members);
        }
    }

    public void displayBackground(String url) {
        ImageHunter.with((FXBaseActivity) getContext()).load(url).transform(new RoundedTransform(getContext(), 15, 10)).asBitmap().into(backgroundImage);
    }

    /**
     * With no detail or an empty description, both the summary and the fold button are hidden.
     * Otherwise the listener set here decides, from the line count the text view reports, whether
     * the fold button shows and how many lines are allowed.
     */
    private void bindSummary(){
        if (detail != null && !TextUtils.isEmpty(detail.desc)) {
            summaryText.setVisibility(VISIBLE);
            summaryText.setOnMaxLineListener(new MyTextView.OnMaxLineListener() {
                @Override
                public void onLineCount(int lineCount) {
                    // Only text longer than three lines gets a fold button. A five-line summary
                    // shows the button and is capped at three lines while the label reads expand;
                    // a two-line summary hides the button.
                    if (lineCount > GroupHeaderView.this.foldMaxLines) {
                        foldText.setVisibility(VISIBLE);
                        if (foldText.getText().equals("展开")) {
                            summaryText.setMaxLines(GroupHeaderView.this.foldMaxLines);
                        } else {
                            summaryText.setMaxLines(Integer.MAX_VALUE);
                        }
                    } else {
                        foldText.setVisibility(GONE);
                    }
                }
            });

            foldText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the label and line limit, then sets the text again so the
                    // view lays out and measures it anew.
                    if (foldText.getText().equals("展开")) {
                        summaryText.setMaxLines(Integer.MAX_VALUE);
                        summaryText.setText(detail.desc);
                        foldText.setText("收起");
                    } else {
                        summaryText.setMaxLines(foldMaxLines);
                        summaryText.setText(detail.desc);
                        foldText.setText("展开");
                        //点击收起时判断列表入最顶部显示几个完整的item,大于0直接跳转0，否则上拉最顶部
                        summaryText.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int position = manager.findFirstCompletelyVisibleItemPosition();
                                if (position <= 0) {
                                    if (topListener != null) {
                                        topListener.onTop();
                                    }
                                } else {
                                    recyclerView.scrollToPosition(0);
                                }
                            }
                        });
                    }
                }
            });
            summaryText.setText(detail.desc);
        } else {
            foldText.setVisibility(GONE);
            summaryText.setVisibility(GONE);
        }
    }

    /**
     * Saves the new status into detail first so the join button's listener sees it. Status 3 adds
     * one member, and status 1 removes one but never goes below 0; for example, a count of 0 goes
     * to -1 and is clamped back to 0. Status 2 in an audited group disables the button while the
     * join is under review. In a follow-only group, any status other than 1 or 3 leaves the label
     * as it was. The count shown is always refreshed at the end.
     */
    private void updateJoinState(boolean join_audit_status, int review_status){
        if (detail != null) {
            detail.review_status = review_status;
        }
        // Re-enables the button that requestJoin disabled while its request was in flight; status
        // 2 turns it off again below.
        this.joinButton.setClickable(true);
        if (join_audit_status) {
            if (review_status == 3) {
                // Used for join responses; setGroupHeader undoes this change on the first bind.
                detail.member_num++;
                joinText.setText("已加入");
                joinImage.setVisibility(VISIBLE);
                joinImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.fx_ic_true_white));
            } else if (review_status == 1) {
                detail.member_num = --detail.member_num < 0 ? 0 : detail.member_num;
                joinText.setText("申请加入");
                joinImage.setVisibility(View.VISIBLE);
                joinImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.fx_ic_add_white));
            } else if (review_status == 2) {
                joinText.setText("审核中");
                joinImage.setVisibility(View.GONE);
                joinButton.setClickable(false);
            } else if (review_status == 4) {
                joinText.setText("申请加入");
                joinImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (review_status == 3) {
                detail.member_num++;
                joinText.setText("已关注");
                joinImage.setVisibility(VISIBLE);
                joinImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.fx_ic_true_white));
            } else if (review_status == 1) {
                joinText.setText("关注");
                detail.member_num = --detail.member_num < 0 ? 0 : detail.member_num;
                joinImage.setVisibility(VISIBLE);
                joinImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.fx_ic_add_white));
            }
        }
        setMemberNum(detail.member_num);
    }

    /**
     * type 为 1 时加入小组，为 2 时退出小组。
     */
    private void requestJoin(String group_id, int type) {
        CheckJoinGroupModel.RequestJoin requestJoin = new CheckJoinGroupModel.RequestJoin();
        requestJoin.group_id = group_id;
        requestJoin.type = type;
        // The button stays disabled until a response arrives, which stops repeated join or quit
        // requests from overlapping.
        joinButton.setClickable(false);
        ServiceLocator.getHttpService().request(requestJoin, new Callback.EmptyCallback<CheckJoinGroupModel.Response>() {
            @Override
            public void onSuccess(CheckJoinGroupModel.Response response) {
                super.onSuccess(response);
                // A success response feeds updateJoinState, which re-enables the button and
                // applies the new count.
                updateJoinState(response.join_audit_status, response.review_status);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // A failure only re-enables the button. A toast appears only when there is no
                // network, so server-side failures pass without a message.
                joinButton.setClickable(true);
                if (!AppUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                    ToastUtil.show(getResources().getString(R.string.fx_default_network_disable_tip));
                }
            }
        });
    }

    /**
     * Shows a single-button dialog, since the captain cannot leave through this header.
     */
    private void showQuitGuardDialog() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getContext());
        dialog.show();
        dialog.setTitle("组长不能退出小组");
        dialog.setNegativeVisibility(false);
        dialog.setOnPositiveClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming logs an analytics event and sends a type 2 request, whose response updates the
     * button through updateJoinState. Cancelling only logs an event with the cancel action name.
     */
    private void showQuitDialog(String title) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getContext());
        dialog.show();
        dialog.setTitle(title);
        dialog.setOnPositiveClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> analysisMap = new HashMap<String, String>();
                analysisMap.put("action_name", "小分队-小分队主页-退出小组-退出");
                analysisMap.put("groupid", detail.id);
                AnalysisAgent.sendEvent(getContext(), "2101", analysisMap);

                GroupHeaderView.this.requestJoin(detail.id, 2);
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> analysisMap = new HashMap<String, String>();
                analysisMap.put("action_name", "小分队-小分队主页-退出小组-取消");
                analysisMap.put("groupid", detail.id);
                AnalysisAgent.sendEvent(getContext(), "2101", analysisMap);
                dialog.dismiss();
            }
        });
    }

    /**
     * May be left unset; the collapse handler then does nothing when the list is already at its
     * top.
     */
    public void setOnRecyclerViewTopListener(OnRecyclerTopListener listener) {
        topListener = listener;
    }
}
