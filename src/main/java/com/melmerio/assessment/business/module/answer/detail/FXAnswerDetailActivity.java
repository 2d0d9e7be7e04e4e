/*
 * Shows one answer, chosen by the "id" extra, as a RecyclerView list, and lets the user vote it
 * agree or against, follow its author, edit it or delete it. onCreate reads the id, builds the
 * adapter and calls loadDetail. Its response goes to onDetailLoaded, where applyModel sets the
 * vote counters and buildItems turns the model into tag, user, text and image items. A confirmed
 * vote updates agreeNum, opposeNum and voteStatus locally instead of reloading. Each request kind
 * keeps its handle in a field, so a repeat call cancels the one still running, and onDestroy
 * cancels them all.
 */
package com.melmerio.assessment.business.module.answer.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.answer.module.FXAnswerContentModel;
import com.melmerio.assessment.business.module.answer.module.FXAnswerDetailModel;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FXAnswerDetailActivity extends FXBaseActivity {
    /**
     * Debounce window in milliseconds for both vote buttons, checked against the shared
     * lastClickTime.
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Request code for opening the editor; onActivityResult uses it to recognise the editor's
     * result.
     */
    public static final int REQUESTION_CODE_EDITOR_ANSWER = 600;
    private FXAnswerDetailAdapter adapter;
    private RequestHandle detailRequest;


    /**
     * Shared by agree and against, so a click on either within the window after a click on the
     * other is also dropped.
     */
    private long lastClickTime = 0;
    @BindView(com.melmerio.assessment.R.id.dd_refresh_content)
    RecyclerView mRecyclerView;
    private String answerId;
    private String questionId;

    @OnClick({com.melmerio.assessment.R.id.view_agree})
    public void onClickAgree() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: a click at 1000 ms stores 1000; a click at 1400 is dropped (400 is not more
        // than 500); one at 1501 passes. The time is stored before the login check, so a click
        // that only starts login still uses up the window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            if (checkLogin()) {
                //如果是取消
                boolean cancel = voteStatus == 1;
                // Both buttons stay disabled until likeAnswer's callback re-enables them, on
                // success or on failure.
                setVoteEnabled(false, true);
                likeAnswer(cancel ? 1 : 0);
            }
        }
    }

    @OnClick({com.melmerio.assessment.R.id.view_against})
    public void onClickAgainst() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            if (checkLogin()) {
                // voteStatus 2 means the user already voted against, so this press undoes it.
                boolean cancel = voteStatus == 2;
                setVoteEnabled(false, false);
                dislikeAnswer(cancel ? 1 : 0);
            }
        }
    }

    /**
     * When logged out, starts the login flow and returns false; the click is not replayed
     * afterwards, so the user must press again.
     */
    private boolean checkLogin() {
        if (!ServiceLocator.getNetworkService().isLogin()) {
            ServiceLocator.getNetworkService().login(this);
            return false;
        }
        return true;
    }


    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected String getCustomerTitle() {
        return "回答详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melmerio.assessment.R.layout.fx_activity_answer_detail);
        ButterKnife.bind(this);
        // readAnswerId finishes the activity when the id is missing, so the adapter and the first
        // load only happen with a valid id.
        if (readAnswerId(getIntent())) {
            initAdapter();
            loadDetail();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses the existing adapter and only replaces answerId and reloads.
        if (readAnswerId(intent)) {
            loadDetail();
        }
    }

    /**
     * Stores the "id" extra in answerId; a null or empty id finishes the activity and returns
     * false.
     */
    private boolean readAnswerId(Intent intent) {
        answerId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(answerId)) {
            finish();
            return false;
        }
        return true;
    }


    private void initAdapter() {
        initHelper();
        // The list starts from createItems; the loaded items arrive later through replaceData in
        // buildItems.
        adapter = new FXAnswerDetailAdapter(this, createItems());
        adapter.setListener(new FXAnswerDetailAdapter.AdapterListener() {
            @Override
            public void onTagClick(TagItem item) {
                Bundle bundle = new Bundle();
                // questionId is only set once applyModel has run with a loaded model.
                bundle.putString("id", questionId);
                PageRouter.getInstance().open(FXAnswerDetailActivity.this, "FXQuestionDetail", bundle);
            }

            @Override
            public void onAvatarClick(UserItem item) {

            }

            @Override
            public void onFocusClick(final UserItem item) {
                if (!TextUtils.isEmpty(item.content)) {
                    // When logged out, only login runs; no follow request is sent, so the user
                    // must tap follow again after login.
                    if (!ServiceLocator.getNetworkService().isLogin()) {
                        showLoading();
                        ServiceLocator.getNetworkService().login(FXAnswerDetailActivity.this, new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                hideLoading();
                            }

                            @Override
                            public void onFailure(int errcode, String errmsg) {
                                super.onFailure(errcode, errmsg);
                                hideLoading();
                                ToastUtil.show(errmsg);
                            }
                        });
                    } else {
                        // The item's span size is sent unchanged as focus_status; a value of 2
                        // needs confirmation in the unfollow dialog first, any other value is sent
                        // at once.
                        if (item.getSpanSize() == 2) {
                            //取消关注
                            showUnfollowDialog(item.getSpanSize(), item.content);
                        } else {
                            followUser(item.getSpanSize(), item.content);
                        }
                    }
                }
            }

            @Override
            public void onEditorClick() {
                // Editing needs questionId, so the button does nothing before a detail load has
                // succeeded.
                if (!TextUtils.isEmpty(questionId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", questionId);
                    bundle.putString("answer_id", answerId);
                    bundle.putString("action", Intent.ACTION_EDIT);
                    // The editor's result 102 makes onActivityResult reload the detail.
                    PageRouter.getInstance().open(FXAnswerDetailActivity.this, "FXAnswerEditor", bundle, REQUESTION_CODE_EDITOR_ANSWER);
                }
            }

            @Override
            public void onDeleteClick()
            {
                showDeleteDialog();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    private void showDeleteDialog() {
        // The dialog is shown before its title and listeners are set; only the positive button
        // starts deleteAnswer.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("确认删除该回答？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAnswer();
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * focusStatus and focusId are held by the listener and passed to followUser only when the user
     * confirms.
     */
    private void showUnfollowDialog(final int focusStatus, final String focusId) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("确认不再关注TA？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                followUser(focusStatus, focusId);
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private RequestHandle followRequest;

    private void followUser(int focusStatus, String focusId) {
        // A pending follow request is cancelled so only the newest one's response is applied.
        if (followRequest != null && !followRequest.isFinished()) {
            followRequest.cancel();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("focus_id", focusId);
        jsonObject.addProperty("focus_type", "1");
        jsonObject.addProperty("focus_status", String.valueOf(focusStatus));

        Map<String, String> params = new HashMap<>();
        // The server receives the whole follow request as one JSON string in the "focus"
        // parameter, with focus_type fixed at "1".
        params.put("focus", jsonObject.toString());

        showLoading();
        followRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/follow"),
                params, new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // When the activity is finishing, the response is ignored, hideLoading
                        // included.
                        if (!isFinishing()) {
                            hideLoading();
                            JSONObject resultObject = response.optJSONObject("result");
                            if (resultObject != null) {
                                int code = resultObject.optInt("code");
                                // The server's result code is turned by UserItem.toStatusCode into
                                // the user item's follow state in the adapter.
                                adapter.updateUserState(UserItem.toStatusCode(code));
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        hideLoading();
                    }
                });
    }

    @Override
    public void onReload() {
        // Retry from the load-status view runs the same load as onCreate.
        loadDetail();
    }

    private void showErrorView() {
        getDecorViewDelegate().showLoadError(true, false, "");
    }


    private void loadDetail() {
        // Cancelling the pending load keeps an older response from overwriting a newer one, for
        // example after onNewIntent brings a different id.
        if (detailRequest != null && !detailRequest.isFinished()) {
            detailRequest.cancel();
        }
        showLoading();
        detailRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/answer/detail"),
                buildDetailParams(), new Callback.EmptyCallback<FXAnswerDetailModel>() {
                    @Override
                    public void onSuccess(FXAnswerDetailModel model) {
                        super.onSuccess(model);
                        onDetailLoaded(true, model);
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        onDetailLoaded(false, null);
                    }
                });
    }


    /**
     * hideLoading and applyModel run on both paths; on failure the null model resets both buttons
     * to unselected with count 0 before the error view appears.
     */
    private void onDetailLoaded(boolean result, FXAnswerDetailModel model) {
        hideLoading();
        applyModel(model);
        if (result) {
            buildItems(model);
        } else {
            showErrorView();
        }
    }


    /**
     * Toggles both vote buttons together, so a second vote cannot start while one is pending.
     */
    private void setVoteEnabled(boolean enable, boolean agree) {
        mAgree.setEnabled(enable);
        mAgainst.setEnabled(enable);
    }

    /**
     * Applies a vote the server accepted. Example: voteStatus 2, agreeNum 3, opposeNum 5, then
     * agree: opposeNum drops to 4 and against is redrawn unselected, then voteStatus becomes 1,
     * agreeNum 4 and agree is drawn selected. Counts never go below 0.
     */
    private void updateVoteState(boolean agree, boolean cancel) {
        boolean selected = false;
        if (agree) {
            if (cancel) {
                agreeNum--;
                agreeNum = agreeNum < 0 ? 0 : agreeNum;
                // If the state was not 1 when the cancel came back, the count still drops but the
                // button stays selected.
                if (voteStatus == 1) {
                    // 取消视为无状态
                    voteStatus = 0;
                    selected = false;
                } else {
                    selected = true;
                }

            } else {
                // Switching from against to agree removes the earlier against vote first, so one
                // user counts in only one total.
                if (voteStatus == 2) {
                    opposeNum--;
                    opposeNum = opposeNum < 0 ? 0 : opposeNum;
                    bindVoteButton(false, opposeNum, mAgainst);
                }
                voteStatus = 1;
                agreeNum++;
                selected = true;
            }
            bindVoteButton(selected, agreeNum, mAgree);
        } else {
            // Mirror of the agree branch for the against button, with voteStatus 2 as the matching
            // state.
            if (cancel) {
                opposeNum--;
                opposeNum = opposeNum < 0 ? 0 : opposeNum;

                if (voteStatus == 2) {
                    voteStatus = 0;
                    selected = false;
                } else {
                    selected = true;
                }
            } else {
                if (voteStatus == 1) {
                    agreeNum--;
                    agreeNum = agreeNum < 0 ? 0 : agreeNum;
                    bindVoteButton(false, agreeNum, mAgree);
                }
                voteStatus = 2;
                opposeNum++;
                selected = true;
            }
            bindVoteButton(selected, opposeNum, mAgainst);

        }
    }


    private void bindVoteButton(boolean selected, int num, TextView button) {
        // The button kind is found by view id, so this works for mAgree and mAgainst alone.
        boolean agree = button.getId() == com.melmerio.assessment.R.id.view_agree;
        int drawableRes;
        String formatText;
        int textColor;
        if (selected) {
            textColor = 0xffe2001e;
            if (agree) {
                drawableRes = com.melmerio.assessment.R.drawable.fx_ic_answer_agree_yes;
                // The count is appended only when positive: 0 gives the bare label, 7 gives the
                // label followed by 7.
                formatText = num <= 0 ? "有用" : "有用%d";
            } else {
                drawableRes = com.melmerio.assessment.R.drawable.fx_ic_answer_against_yes;
                formatText = num <= 0 ? "没用" : "没用%d";
            }
        } else {
            textColor = 0xff464646;
            if (agree) {
                drawableRes = com.melmerio.assessment.R.drawable.fx_ic_answer_agree_no;
                formatText = num <= 0 ? "有用" : "有用%d";

            } else {
                drawableRes = com.melmerio.assessment.R.drawable.fx_ic_answer_against_no;
                formatText = num <= 0 ? "没用" : "没用%d";
            }
        }
        // A format string without %d is still safe here, because String.format ignores extra
        // arguments.
        String text = String.format(Locale.getDefault(), formatText, num);
        button.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        button.setTextColor(textColor);
        button.setText(text);

    }

    private int agreeNum;
    private int opposeNum;
    /**
     * 0 means no vote, 1 agreed, 2 voted against, as compared throughout the vote methods.
     */
    private int voteStatus;
    @BindView(R.id.view_agree)
    TextView mAgree;
    @BindView(R.id.view_against)
    TextView mAgainst;

    private void applyModel(FXAnswerDetailModel model) {
        if (model == null) {
            bindVoteButton(false, 0, mAgree);
            bindVoteButton(false, 0, mAgainst);
            return;
        }
        // questionId set here is later used by tag click, edit, vote and delete requests.
        questionId = String.valueOf(model.question_id);
        agreeNum = model.agree_num;
        opposeNum = model.oppose_num;
        voteStatus = model.status;
        bindVoteButton(voteStatus == 1, agreeNum, mAgree);
        bindVoteButton(voteStatus == 2, opposeNum, mAgainst);


    }

    /**
     * Items are added in a fixed order: tag if there is a title, user if there is an author, then
     * the content entries. position counts only added items, so positions run 0, 1, 2 without
     * gaps; content types other than 1 and 2 are skipped.
     */
    private void buildItems(FXAnswerDetailModel model) {
        if (model != null) {
            List<AnswerItem> items = new ArrayList<>();
            int position = 0;
            //标签
            if (!TextUtils.isEmpty(model.question_title)) {
                TagItem item = new TagItem(position++, model.question_title);
                items.add(item);
            }
            // 用户
            if (model.create_user != null) {
                // The follow control is shown only when the author is not the logged-in user.
                boolean showFollow = !model.create_user.user_id.equals(ServiceLocator.getNetworkService().getUserId());
                UserItem userItem = new UserItem(position++, model.create_user.image_url,
                        model.create_user.nick_name, model.create_time, model.create_user.user_id,
                        UserItem.toStatusCode(model.focus_status), showFollow);
                items.add(userItem);
            }
            // 内容
            if (model.content != null && !model.content.isEmpty()) {
                for (FXAnswerContentModel contentModel : model.content) {
                    if (contentModel.type == 1)//文字
                    {
                        TextItem item = new TextItem(position++, contentModel.text);
                        items.add(item);
                    } else if (contentModel.type == 2) {
                        ImageItem item = new ImageItem(position++, contentModel.url);
                        items.add(item);
                    }
                }
            }
            // Each load replaces the adapter's whole list, so a reload never appends duplicates.
            adapter.replaceData(items);
        }
    }

    private void initHelper() {
    }

    private List<AnswerItem> createItems() {
        return null;
    }

    private RequestHandle likeRequest;
    private RequestHandle actionRequest;

    /**
     * cancel is 1 to undo an agree vote and 0 to cast one; type "1" marks agree on the endpoint
     * dislikeAnswer also posts to.
     */
    private void likeAnswer(final int cancel) {
        if (likeRequest != null && !likeRequest.isFinished()) {
            likeRequest.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("answer_id", answerId);
        params.put("question_id", questionId);
        params.put("is_cancel", String.valueOf(cancel));
        params.put("type", "1");
        showLoading();
        likeRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/answer/like"),
                params, new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        hideLoading();
                        // A false or missing "result" shows a toast and leaves the counters
                        // unchanged.
                        boolean result = response.optBoolean("result");
                        setVoteEnabled(true, true);
                        if (result) {
                            updateVoteState(true, cancel == 1);
                            // 102 tells the calling screen that the answer's votes changed.
                            setResult(102);
                        } else {
                            ToastUtil.show("参数错误");
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        hideLoading();
                        setVoteEnabled(true, true);

                    }
                });
    }

    /**
     * Uses actionRequest, shared with deleteAnswer, so starting one cancels a pending request of
     * the other.
     */
    private void dislikeAnswer(final int cancel) {
        if (actionRequest != null && !actionRequest.isFinished()) {
            actionRequest.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("answer_id", answerId);
        params.put("question_id", questionId);
        params.put("is_cancel", String.valueOf(cancel));
        params.put("type", "2");
        showLoading();
        actionRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/answer/like"),
                params, new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        hideLoading();
                        // Same handling as likeAnswer, but for the against button, with type "2".
                        boolean result = response.optBoolean("result");
                        setVoteEnabled(true, false);

                        if (result) {
                            updateVoteState(false, cancel == 1);
                            setResult(102);

                        } else {
                            ToastUtil.show("参数错误");
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        hideLoading();
                        setVoteEnabled(true, false);
                    }
                });
    }

    /**
     * Runs from onDestroy and covers the detail, like, action and follow handles.
     */
    private void cancelRequests() {
        if (detailRequest != null && !detailRequest.isFinished()) {
            detailRequest.cancel();
        }
        if (likeRequest != null && !likeRequest.isFinished()) {
            likeRequest.cancel();
        }
        if (actionRequest != null && !actionRequest.isFinished()) {
            actionRequest.cancel();
        }
        if (followRequest != null && !followRequest.isFinished()) {
            followRequest.cancel();
        }
    }


    private Map<String, String> buildDetailParams() {
        Map<String, String> params = new HashMap<>();
        // The detail request needs only answer_id; questionId comes back in the response.
        params.put("answer_id", answerId);
        return params;
    }

    /**
     * Deletion posts to the create endpoint with type "3" and needs questionId from a loaded
     * detail.
     */
    private void deleteAnswer() {
        Map<String, String> praram = new HashMap<>();
        praram.put("question_id", questionId);
        praram.put("answer_id", answerId);
        praram.put("type", "3");
        if (actionRequest != null && !actionRequest.isFinished()) {
            actionRequest.cancel();
        }
        showLoading();
        actionRequest = ApiExecutor.getInstance()
                .execute(RequestConstants.buildUrl("fxx/forum/answer/create"),
                        praram,
                        new Callback.EmptyCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                hideLoading();
                                // Result 100 is set before finish so the caller receives it.
                                setResult(100);
                                finish();
                            }

                            @Override
                            public void onFail(ErrorInfo errorInfo) {
                                super.onFail(errorInfo);
                                hideLoading();
                                // The server error message is shown as a toast and the screen
                                // stays open.
                                ToastUtil.show(errorInfo.getMessage());
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 102 from the editor reloads the detail and passes 102 on to this screen's
        // caller; other editor results are ignored.
        if (requestCode == REQUESTION_CODE_EDITOR_ANSWER) {
            if (resultCode == 102) {
                loadDetail();
                setResult(102);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the base class tears the activity down.
        cancelRequests();
        super.onDestroy();
    }
}
