/*
 * Shows one forum question and its paged answers in a pull-to-refresh list. onCreate reads the
 * question id from the intent. loadQuestionDetail then fetches the question, rebuilds the
 * adapter's items in bindQuestionDetail and, on success, chains loadAnswerList, which appends
 * answers ten at a time, using the adapter's current answer count as the offset. Item callbacks
 * send the user to login, web, answer-detail or answer-editor pages, or post a follow-status
 * change. Coming back from the answer pages with result code 100, 101 or 102 reloads everything,
 * and each request handle is cancelled before it is reissued and again in onDestroy.
 */
package com.melmerio.assessment.business.module.question.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.question.model.FXQuestionAnswerModel;
import com.melmerio.assessment.business.module.question.model.FXQuestionDetailFirstModel;
import com.melmerio.assessment.business.module.question.model.FXQuestionDetailSecondModel;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.melmerio.assessment.util.TextWrapper;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnLoadMoreListener;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FXQuestionDetailActivity extends FXBaseActivity {


    /**
     * Request codes passed to PageRouter.open and matched in onActivityResult; only results for
     * these two codes can trigger a reload.
     */
    public static final int REQUEST_ANSWER_CREATE = 1002;
    public static final int REQUEST_ANSWER_DETAIL = 1003;

    @BindView(R.id.dd_refresh_content)
    RecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    DdRefreshLayout mRefreshLayout;

    private FXQuestionDetailAdapter adapter;
    /**
     * Handles of the three request kinds; each loader cancels its own unfinished previous call
     * before issuing a new one.
     */
    private RequestHandle questionDetailCall;
    private RequestHandle answerListCall;
    private RequestHandle followCall;
    /**
     * Copied from the detail response by saveAnswerId and used when the answer action is in state
     * 1; it keeps its previous value (0 before any response) when a detail call returns no model.
     */
    private long answerId;
    private String questionId;
    /**
     * Parsed blocks of the question body, kept so onMoreClick can expand them in place later;
     * replaced whenever bindQuestionDetail parses a non-empty content_detail.
     */
    List<QuestionLabel> answerBlocks;

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected String getCustomerTitle() {
        return "问答详情";
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_question_detail);
        // Binding must follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        // When parseIntentId finishes the activity, views are never set up and nothing is
        // requested, since there is no question to show.
        if (parseIntentId(getIntent())) {
            initViews();
            loadQuestionDetail();
        }
    }

    /**
     * A null or empty "id" extra finishes the activity and returns false; callers must not go on
     * to touch views in that case.
     */
    private boolean parseIntentId(final Intent intent) {
        questionId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(questionId)) {
            finish();
            return false;
        }
        return true;
    }

    private void initViews() {
        // Pulling down reloads the whole question, which in turn reloads answers; pulling up
        // fetches the next answer page only.
        mRefreshLayout.setRefreshEnabled(true);
        mRefreshLayout.setLoadEnabled(true);
        mRefreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadQuestionDetail();
            }
        });
        mRefreshLayout.setLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadAnswerList();
            }
        });

        adapter = new FXQuestionDetailAdapter(this, createDataList());
        adapter.setListener(new FXQuestionDetailAdapter.OnItemActionListener() {
            @Override
            public void onFirstItemClick(final TwoTextItem firstItem) {
                // The web page opens only when a url was given.
                if (!TextUtils.isEmpty(firstItem.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_need_share", true);
                    bundle.putString("url", firstItem.url);
                    PageRouter.getInstance().open(FXQuestionDetailActivity.this, "FXWebView", bundle);
                }
            }

            @Override
            public void onUserClick(final AnswerItem answerItem) {

            }

            @Override
            public void onLikeClick(final AnswerItem answerItem) {
                // Negative ids skip navigation; otherwise the answer-detail page opens with the id
                // passed as a string.
                if (answerItem.answerId >= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(answerItem.answerId));
                    PageRouter.getInstance().open(FXQuestionDetailActivity.this, "FXAnswerDetail", bundle);
                }
            }

            @Override
            public void onLikeParentClick(final AnswerItem answerItem) {

            }

            @Override
            public void onFollowClick(final ToggleItem toggleItem) {
                // Logged-out users are only sent to login; the follow change is not performed
                // afterwards. invertedState gives the target state, and only the value 2 goes
                // through the unfollow confirmation dialog before posting.
                if (!ServiceLocator.getAccountService().isLogin()) {
                    ServiceLocator.getAccountService().startLogin(FXQuestionDetailActivity.this);
                } else {
                    int status = toggleItem.invertedState();
                    if (status == 2) {
                        showUnfollowDialog(status);
                    } else {
                        requestFollowStatus(status);
                    }
                }
            }

            @Override
            public void onTagSelected(final TagItem item) {

            }

            @Override
            public void onOptionClick(final ActionInfo option) {
                // Logged-out users get a login whose success reloads the question detail, so the
                // action row is rebuilt for the logged-in user, but the tapped action itself is
                // not performed. Failure only shows the error message.
                if (!ServiceLocator.getAccountService().isLogin()) {
                    ServiceLocator.getAccountService().login(FXQuestionDetailActivity.this, new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            loadQuestionDetail();
                        }

                        @Override
                        public void onFailure(final int code, final String errorMsg) {
                            super.onFailure(code, errorMsg);
                            ToastUtil.show(errorMsg);
                        }
                    });
                } else {
                    if (option instanceof AnswerActionInfo) {
                        // State 1 opens the saved answerId in answer detail with CLEAR_TOP. Any
                        // other state opens the editor in create mode for this question, and both
                        // paths use request codes that onActivityResult watches. Option types
                        // other than AnswerActionInfo are ignored.
                        if (((AnswerActionInfo) option).state == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", String.valueOf(answerId));
                            PageRouter.getInstance().open(FXQuestionDetailActivity.this, "FXAnswerDetail", bundle
                                    , Intent.FLAG_ACTIVITY_CLEAR_TOP, REQUEST_ANSWER_DETAIL);
                        } else {
                            if (!TextUtils.isEmpty(questionId)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", questionId);
                                bundle.putBoolean("extra_is_edit", false);
                                PageRouter.getInstance().open(FXQuestionDetailActivity.this, "FXAnswerEditor", bundle, REQUEST_ANSWER_CREATE);
                                // Must come right after the start call so the slide-up animation
                                // applies to the editor being opened.
                                overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
                            }
                        }
                    }
                }
            }

            @Override
            public void onSecondOptionClick(final ActionInfo option) {
                // Same follow flow as onFollowClick, but for the action-row option, using
                // oppositeState; options of other types are ignored.
                if (option instanceof FocusActionInfo) {
                    final FocusActionInfo focusActionInfo = (FocusActionInfo) option;
                    if (!ServiceLocator.getAccountService().isLogin()) {
                        ServiceLocator.getAccountService().startLogin(FXQuestionDetailActivity.this);
                    } else {
                        int status = focusActionInfo.oppositeState();
                        if (status == 2) {
                            showUnfollowDialog(status);
                        } else {
                            requestFollowStatus(status);
                        }
                    }
                }
            }

            @Override
            public void onAddClick() {

            }

            @Override
            public void onMoreClick(final int position) {
                // Replaces the item at position with the stored body blocks, putting a zero-type
                // item between consecutive blocks but not before the first. Example: blocks [text,
                // image, text] at position 7 remove item 7, then insert TextItem 7, zero-type 8,
                // ContentTextItem 9, zero-type 10, TextItem 11.
                if (answerBlocks == null || answerBlocks.isEmpty()) {
                    return;
                }

                adapter.removeItem(position);
                int pos = position;
                // i counts every block visited, so a block whose count is neither 1 nor 2 still
                // gets a zero-type item in front of it when it is not first.
                int i = 0;
                for (QuestionLabel answerBlock : answerBlocks) {
                    if (i != 0) {
                        adapter.addItem(DetailItem.createZeroType(pos), pos++);
                    }
                    i++;
                    if (answerBlock.count == 1) {
                        // 文字
                        adapter.addItem(new TextItem(pos, answerBlock.hint), pos++);
                    } else if (answerBlock.count == 2) {
                        // 图片
                        adapter.addItem(new ContentTextItem(pos, answerBlock.label), pos++);
                    }
                }
            }
        });

        // Fixed size tells the RecyclerView that adapter changes don't alter its own dimensions,
        // so inserts and removals skip a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The dialog is shown before its title is set. Positive dismisses and then posts the given
     * status; negative only dismisses, leaving the follow state unchanged.
     */
    private void showUnfollowDialog(final int status) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("确认不再关注TA？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                requestFollowStatus(status);
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a "focus" parameter holding a JSON string with the question id, focus_type "2" and the
     * target status as a string. Success hides loading only while the activity is not finishing,
     * and a response without "result" leaves the UI untouched; failure always hides loading.
     */
    private void requestFollowStatus(final int status) {
        if (followCall != null && !followCall.isFinished()) {
            followCall.cancel();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("focus_id", questionId);
        jsonObject.addProperty("focus_type", "2");
        jsonObject.addProperty("focus_status", String.valueOf(status));
        Map<String, String> params = new HashMap<>();
        params.put("focus", jsonObject.toString());
        showLoading();
        followCall = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/follow"), params, new Callback.EmptyCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                if (!isFinishing()) {
                    hideLoading();
                    JSONObject jsonData = data.optJSONObject("result");
                    if (jsonData != null) {
                        // optInt yields 0 when "code" is absent, so FocusActionInfo.create(0)
                        // would be applied in that case.
                        FocusActionInfo focusActionInfo = FocusActionInfo.create(jsonData.optInt("code"));
                        adapter.setSelectedOption(focusActionInfo);
                    }
                }
            }

            @Override
            public void onFail(final ErrorInfo error) {
                super.onFail(error);
                hideLoading();
            }
        });
    }

    /**
     * A loading indicator covers the detail request. On success the list is rebuilt before
     * loadAnswerList runs, so the answer offset is read from the rebuilt list rather than the old
     * one.
     */
    private void loadQuestionDetail() {
        if (questionDetailCall != null && !questionDetailCall.isFinished()) {
            questionDetailCall.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("question_id", questionId);
        showLoading();
        questionDetailCall = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/question/detail"), params, new Callback.EmptyCallback<FXQuestionDetailFirstModel>() {

            @Override
            public void onSuccess(final FXQuestionDetailFirstModel result) {
                handleSuccess(result);
            }

            // Plain helper rather than an override, called from onSuccess; it forwards to the base
            // callback before handling the model.
            public void handleSuccess(FXQuestionDetailFirstModel result) {
                super.onSuccess(result);
                handleQuestionDetail(true, result);
                loadAnswerList();
            }

            @Override
            public void onFail(final ErrorInfo error) {
                super.onFail(error);
                handleQuestionDetail(false, null);
            }
        });
    }

    private void loadAnswerList() {
        if (answerListCall != null && !answerListCall.isFinished()) {
            answerListCall.cancel();
        }
        // Offset equals the answers already shown; for example, 20 shown answers with page size 10
        // asks for the third page. No loading dialog is shown for this request.
        int answerCount = adapter.getAnswerCount();
        Map<String, String> params = new HashMap<>();
        params.put("question_id", questionId);
        params.put("offset", String.valueOf(answerCount));
        params.put("page_size", "10");
        answerListCall = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/question/answer_list"), params, new Callback.EmptyCallback<FXQuestionDetailSecondModel>() {

            @Override
            public void onSuccess(final FXQuestionDetailSecondModel result) {
                handleSuccess(result);
            }

            public void handleSuccess(FXQuestionDetailSecondModel result) {
                super.onSuccess(result);
                handleAnswerList(true, result);
            }

            @Override
            public void onFail(final ErrorInfo error) {
                super.onFail(error);
                handleAnswerList(false, null);
            }
        });
    }

    private void handleAnswerList(boolean success, FXQuestionDetailSecondModel result) {
        // The load-more indicator stops on both outcomes; a failure appends nothing, so the next
        // pull-up retries the same offset.
        stopLoadMore();
        if (success) {
            appendAnswers(result);
        }
    }

    private void stopLoadMore() {
        mRefreshLayout.setLoad(false);
    }

    private void appendAnswers(final FXQuestionDetailSecondModel secondModel) {
        // A null or empty page returns early; the load-more indicator was already stopped by the
        // caller.
        if (secondModel == null || secondModel.answer_list == null || secondModel.answer_list.isEmpty()) {
            return;
        }
        // New positions continue after the current items. Example: 12 items and no answers yet,
        // with a page of 3, give CountItem at 12 and AnswerItems at 13, 14 and 15; later pages add
        // no CountItem.
        int startPos = adapter.getItemCount();
        List<DetailItem> dataList = new ArrayList<>();
        if (!adapter.hasAnswers()) {
            // 还没有回答条目时，先加上回答数条目
            dataList.add(new CountItem(startPos++, secondModel.answer_num));
        }
        for (FXQuestionAnswerModel answer : secondModel.answer_list) {
            dataList.add(new AnswerItem(startPos++, answer.image_url, answer.nick_name, answer.summary, answer.like_num, answer.pub_time, answer.answer_id, answer.user_id, null));
        }
        adapter.addItems(dataList);
    }

    private void handleQuestionDetail(boolean success, FXQuestionDetailFirstModel result) {
        // Loading and the refresh indicator stop on both outcomes. A failure shows the empty view
        // without calling bindQuestionDetail, so items from an earlier load remain in the adapter.
        hideLoading();
        mRefreshLayout.setRefresh(false);
        saveAnswerId(result);
        if (success) {
            bindQuestionDetail(result);
        } else {
            showEmptyView();
        }
    }

    private void bindQuestionDetail(final FXQuestionDetailFirstModel firstModel) {
        // Clearing comes first, so a null model leaves the list empty. Items are then built in a
        // fixed order with positions from 0: optional student row, optional title, follow toggle,
        // body, tags, and the action row framed by nine-type items.
        adapter.clearItems();
        if (firstModel == null) {
            return;
        }
        List<DetailItem> dataList = new ArrayList<>();
        int startPos = 0;
        if (!TextUtils.isEmpty(firstModel.stu_name)) {
            dataList.add(new TwoTextItem(startPos++, firstModel.stu_name, firstModel.stu_url));
        }
        if (!TextUtils.isEmpty(firstModel.title)) {
            dataList.add(DetailItem.createZeroType(startPos++));
            dataList.add(new HeaderItem(startPos++, firstModel.title));
        }
        dataList.add(DetailItem.createZeroType(startPos++));
        dataList.add(new ToggleItem(startPos++, firstModel.focus_num, ToggleItem.normalizeState(firstModel.focus_status), false));
        if (!TextUtils.isEmpty(firstModel.content_detail)) {
            // 详情内容
            answerBlocks = parseContentBlocks(firstModel.content_detail);
            if (answerBlocks == null || answerBlocks.isEmpty()) {
                dataList.add(DetailItem.createZeroType(startPos++));
                dataList.add(new TextItem(startPos++, firstModel.content_detail));
            } else {
                // Plain text is measured at screen width minus a 15dp margin on each side; if
                // dip2px gives 45px on a 1080px-wide screen, wrapping is counted at 990px. Fewer
                // than 4 lines with no image block show each block as its own item, and otherwise
                // one TitleItem carries the whole plain text. An empty plain text adds no body
                // item at all.
                String content = buildPlainText(answerBlocks);
                if (!TextUtils.isEmpty(content)) {
                    int margin = DensityUtil.dip2px(15.0F);
                    final int lineCount = TextWrapper.countLines(this, content, margin, ScreenUtils.getScreenWidth() - margin * 2);
                    final boolean imageBlock = hasImageBlock(answerBlocks);
                    if (lineCount < 4 && !imageBlock) {
                        for (QuestionLabel answerBlock : answerBlocks) {
                            if (answerBlock.count == 1) {
                                dataList.add(DetailItem.createZeroType(startPos++));
                                dataList.add(new TextItem(startPos++, answerBlock.hint));
                            } else if (answerBlock.count == 2) {
                                dataList.add(DetailItem.createZeroType(startPos++));
                                dataList.add(new ContentTextItem(startPos++, answerBlock.label));
                            }
                        }
                    } else {
                        dataList.add(DetailItem.createZeroType(startPos++));
                        dataList.add(new TitleItem(startPos++, content));
                    }
                }

            }
        }
        // Tag beans are copied into TagItems by name and id and shown together in one ListItem.
        if (firstModel.tags != null && !firstModel.tags.isEmpty()) {
            dataList.add(DetailItem.createZeroType(startPos++));
            List<TagItem> tags = new ArrayList<>();
            for (FXQuestionDetailFirstModel.TagBean tag : firstModel.tags) {
                tags.add(new TagItem(tag.name, tag.id));
            }
            dataList.add(new ListItem(startPos++, tags, true));
        }
        dataList.add(DetailItem.createZeroType(startPos++));
        dataList.add(DetailItem.createNineType(startPos++));
        // The focus option built here is the one requestFollowStatus later replaces through
        // setSelectedOption.
        AnswerActionInfo answerActionInfo = AnswerActionInfo.create(firstModel.answer_status);
        final FocusActionInfo focusActionInfo = FocusActionInfo.create(firstModel.focus_status);
        dataList.add(new DualActionItem(startPos++, answerActionInfo, focusActionInfo));
        dataList.add(DetailItem.createNineType(startPos++));
        adapter.addItems(dataList);
    }

    private void saveAnswerId(final FXQuestionDetailFirstModel result) {
        // A null model keeps the previous answerId.
        if (result != null) {
            answerId = result.answer_id;
        }
    }

    private void showEmptyView() {
       // Only the failed detail request reaches this; a failed answer page has no such fallback.
       getDecorViewDelegate().showLoadStatus(true, false ,"");
    }

    private void cancelRequests() {
        // Each handle is cancelled only when it exists and is still unfinished.
        if (questionDetailCall != null && !questionDetailCall.isFinished()) {
            questionDetailCall.cancel();
        }
        if (answerListCall != null && !answerListCall.isFinished()) {
            answerListCall.cancel();
        }
        if (followCall != null && !followCall.isFinished()) {
            followCall.cancel();
        }
    }

    private List<DetailItem> createDataList() {
        return null;
    }

    /**
     * Any exception during parsing yields null, which bindQuestionDetail treats like an empty list
     * and falls back to raw text.
     */
    private List<QuestionLabel> parseContentBlocks(final String content) {
        List<QuestionLabel> contentItem = null;
        try {
            contentItem = JsonUtil.fromJson(content, new TypeToken<List<QuestionLabel>>(){}.getType());
        } catch (Exception e) {

        }
        return contentItem;
    }

    /**
     * Concatenates the hint of count-1 blocks and a fixed image marker for count-2 blocks, with no
     * separators, and skips other counts. For example, [text "ab", image, text "c"] gives
     * "ab[图片]c". A null or empty list gives null.
     */
    private String buildPlainText(final List<QuestionLabel> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (QuestionLabel block : blocks) {
            if (block.count == 1) {
                stringBuilder.append(block.hint);
            } else if (block.count == 2) {
                stringBuilder.append("[图片]");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * True as soon as any block has count 2; a null or empty list gives false.
     */
    private boolean hasImageBlock(final List<QuestionLabel> blocks) {
        if (blocks != null && !blocks.isEmpty()) {
            for (QuestionLabel block : blocks) {
                if (block.count == 2) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two answer-page request codes are handled, and only result codes 100, 101 and
        // 102 reload; RESULT_OK and RESULT_CANCELED are ignored.
        if (requestCode == REQUEST_ANSWER_CREATE || requestCode == REQUEST_ANSWER_DETAIL) {
            if (resultCode == 102
                    || resultCode == 100
                    || resultCode == 101) {
                // 回答页返回后重新加载问题详情
                loadQuestionDetail();
            }
        }
    }

    @Override
    public void onReload() {
        // Runs a full reload, answers included, through the same path as pull-to-refresh.
        loadQuestionDetail();
    }

    @Override
    protected void onDestroy() {
        // Unfinished calls are cancelled before the base class tears the activity down.
        cancelRequests();
        super.onDestroy();
    }
}
