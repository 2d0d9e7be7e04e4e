/*
 * Shows one question and its answers as a single RecyclerView list. A detail request turns the
 * question into rows, and on success it chains a paged answer request that appends answer rows.
 * Pull-to-refresh reruns the detail load, which clears and rebuilds the list and then reloads
 * answers. Load-more appends the next page, using the adapter's answer count as the offset.
 * Adapter callbacks lead to web, answer-detail and editor pages, or to like and follow requests,
 * asking for login first where needed. Each request kind keeps its latest handle, so a new call
 * cancels the pending one and onDestroy cancels all of them.
 */
package com.melmerio.assessment.business.module.question.detail;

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

/**
 * 问答详情
 */
public class FXQuestionDetailActivity2 extends FXBaseActivity {
    /**
     * Request codes passed to PageRouter when opening the editor or the answer detail;
     * onActivityResult matches on them to decide whether the page reloads. Creating an answer uses
     * 1002 and editing uses 1004.
     */
    public static final int REQUEST_ANSWER_CREATE = 1002;
    public static final int REQUEST_ANSWER_DETAIL = 1003;
    public static final int REQUEST_ANSWER_EDITOR = 1004;

    @BindView(R.id.dd_refresh_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    DdRefreshLayout mRefreshLayout;
    /**
     * Its label and left icon are set by updateAddButton after each detail load; taps go to
     * onClickAdd.
     */
    @BindView(R.id.view_add)
    TextView mViewAdd;

    /**
     * Holds every row of the page; created in initList, so initList must run before any load
     * touches it.
     */
    private FXQuestionDetailAdapter adapter;
    /**
     * Latest handle per request kind; each loader cancels its own unfinished handle before
     * starting again, and cancelRequests cancels all four on destroy.
     */
    private RequestHandle detailRequest;
    private RequestHandle answerListRequest;
    private RequestHandle followRequest;
    /**
     * Parsed labels of the question content, set by bindQuestion and read by onMoreClick to expand
     * collapsed content; keeps its old value when a later load has empty content_detail.
     */
    List<QuestionLabel> contentItems;

    /**
     * Taken from the intent's "id" extra and sent with every request of this page.
     */
    private String questionId;
    /**
     * Copied from the detail by updateAddButton and read by onClickAdd and onOptionClick; stays 0
     * until a detail load succeeds.
     */
    private long answerId;
    private RequestHandle likeRequest;
    private int answerStatus;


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
        return "问答详情";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_question_detail);
        ButterKnife.bind(this);
        // readIntentId finishes the activity when the "id" extra is missing, and then neither the
        // list nor any request is set up.
        if (readIntentId(getIntent())) {
            initList();
            loadQuestionDetail();
        }
    }

    private boolean readIntentId(Intent intent) {
        questionId = intent.getStringExtra("id");
        if (TextUtils.isEmpty(questionId)) {
            finish();
            return false;
        }
        return true;
    }

    private void initList() {
        // Pull-to-refresh reruns the full detail load, which rebuilds the list and chains the
        // answer page; load-more only appends the next page of answers.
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

        final List<DetailItem> initialItems = getInitialItems();
        adapter = new FXQuestionDetailAdapter(this, initialItems);
        adapter.setListener(new FXQuestionDetailAdapter.OnItemActionListener() {
            @Override
            public void onFirstItemClick(TwoTextItem item) {
                // A web page opens only when the row carries a url, and the extras ask that page
                // to allow sharing.
                if (!TextUtils.isEmpty(item.url)) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("is_need_share", true);
                    extras.putString("url", item.url);
                    PageRouter.getInstance().open(FXQuestionDetailActivity2.this, "FXWebView", extras);
                }
            }

            @Override
            public void onUserClick(AnswerItem item) {

            }

            @Override
            public void onLikeClick(AnswerItem item) {
                // Opens the tapped answer under REQUEST_ANSWER_DETAIL so a matching result reloads
                // this page; negative ids are ignored.
                if (item.answerId >= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(item.answerId));
                    PageRouter.getInstance().open(FXQuestionDetailActivity2.this, "FXAnswerDetail", bundle, REQUEST_ANSWER_DETAIL);
                }
            }

            @Override
            public void onFollowClick(ToggleItem item) {
                // When logged out, login starts without a callback, so the tap is not retried
                // afterwards. When logged in, the opposite state is taken from the row; state 2
                // must first pass the confirmation dialog, and any other state is sent at once.
                if (!ServiceLocator.getNetworkService().isLoggedIn()) {
                    ServiceLocator.getNetworkService().login(FXQuestionDetailActivity2.this);
                } else {
                    int invertedState = item.invertedState();
                    if (invertedState == 2) {
                        showUnfollowDialog(invertedState);
                    } else {
                        followUser(invertedState);
                    }
                }
            }

            @Override
            public void onOptionClick(ActionInfo item) {
                if (!ServiceLocator.getNetworkService().isLoggedIn()) {
                    // Login here carries a callback that reloads the detail on success, so the add
                    // button and options match the logged-in user; a failure shows its message as
                    // a toast. The return drops the tap, and the user has to tap again.
                    ServiceLocator.getNetworkService().login(FXQuestionDetailActivity2.this, new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            loadQuestionDetail();
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            super.onFailure(code, message);
                            ToastUtil.show(message);
                        }
                    });
                    return;
                }

                if (item instanceof AnswerActionInfo) {
                    // State 1 opens the answer detail for the answerId field from the last detail
                    // load, with FLAG_ACTIVITY_CLEAR_TOP. Any other state opens the editor in
                    // create mode, but only when questionId is present.
                    if (((AnswerActionInfo) item).state == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", String.valueOf(answerId));
                        PageRouter.getInstance().open(FXQuestionDetailActivity2.this, "FXAnswerDetail", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP, REQUEST_ANSWER_DETAIL);
                    } else {
                        if (!TextUtils.isEmpty(questionId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", questionId);
                            bundle.putBoolean("extra_is_edit", false);
                            PageRouter.getInstance().open(FXQuestionDetailActivity2.this, "FXAnswerEditor", bundle, REQUEST_ANSWER_CREATE);
                            // Called right after the editor is opened, so the editor slides in
                            // from the bottom while this page stays still.
                            overridePendingTransition(
                                    R.anim.fx_push_bottom_in,
                                    R.anim.stay
                            );
                        }
                    }
                }
            }

            @Override
            public void onSecondOptionClick(ActionInfo item) {
                // Only FocusActionInfo is handled; it follows the same login and confirmation flow
                // as onFollowClick, with the target state taken from oppositeState.
                if (item instanceof FocusActionInfo) {
                    FocusActionInfo focusActionInfo = (FocusActionInfo) item;
                    if (!ServiceLocator.getNetworkService().isLoggedIn()) {
                        ServiceLocator.getNetworkService().login(FXQuestionDetailActivity2.this);
                    } else {
                        int invertedState = focusActionInfo.oppositeState();
                        if (invertedState == 2) {
                            showUnfollowDialog(invertedState);
                        } else {
                            followUser(invertedState);
                        }
                    }
                }
            }

            @Override
            public void onMoreClick(int position) {
                // Expands the collapsed content row in place: the row at position is removed and
                // one row per label is inserted from that index on, with a zero-type row before
                // every label except the first.
                if (contentItems == null || contentItems.isEmpty()) return;
                adapter.removeItem(position);
                int index = position;
                // Example: labels [text "a", image] at position 5 give TextItem at 5, zero-type at
                // 6, ContentTextItem at 7. A label whose count is neither 1 nor 2 adds no row but
                // still gets the zero-type row when not first.
                for (int i = 0; i < contentItems.size(); i++) {
                    QuestionLabel label = contentItems.get(i);
                    if (i != 0) {
                        adapter.addItem(DetailItem.createZeroType(index), index);
                        index++;
                    }
                    if (label.count == 1) {
                        adapter.addItem(new TextItem(index, label.hint), index);
                        index++;
                    } else if (label.count == 2) {
                        adapter.addItem(new ContentTextItem(index, label.label), index);
                        index++;
                    }
                }
            }

            @Override
            public void onTagSelected(TagItem item) {

            }

            @Override
            public void onAddClick() {

            }

            @Override
            public void onLikeParentClick(AnswerItem item) {
                // Rows without a statusHolder are ignored. The position comes from adapter.indexOf
                // so that row can be redrawn after the request; the local answerId hides the field
                // of the same name.
                if (item.statusHolder != null) {
                    int answerId = item.answerId;
                    int position = adapter.indexOf(item);
                    toggleLike(item.statusHolder, answerId, position);
                }
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    private void toggleLike(final StatusHolder statusHolder, final int answerId, final int position) {
        // Cancels an unfinished like request, so only the latest tap's response updates a row.
        if (likeRequest != null && (!likeRequest.isFinished())) {
            likeRequest.cancel();
        }

        // The request direction follows the current state, and the state flips only after success.
        // Example: a liked answer sends is_cancel=1, and on success its status becomes STATUS_INIT
        // and updateLikeState(true, position) runs.
        final boolean isActive = statusHolder.isActive();
        String isCancel = isActive ? "1" : "0";
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("is_cancel", isCancel);
        params.put("answer_id", String.valueOf(answerId));
        params.put("question_id", questionId);

        showLoading();
        final String url = RequestConstants.buildUrl("fxx/forum/answer/like");
        likeRequest = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The isFinishing check skips view updates once the activity is closing; the
                // failure path hides loading without this check.
                if (!isFinishing()) {
                    hideLoading();
                    statusHolder.status = isActive ? StatusHolder.STATUS_INIT : StatusHolder.STATUS_ACTIVE;
                    adapter.updateLikeState(isActive, position);
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                hideLoading();
            }
        });
    }

    /**
     * The dialog is shown before its title and listeners are set. Confirming dismisses it and then
     * sends the follow with the given state, while cancelling only dismisses it.
     */
    private void showUnfollowDialog(final int invertedState) {
        final SimpleAlertDialog alertDialog = new SimpleAlertDialog(FXQuestionDetailActivity2.this);
        alertDialog.show();
        alertDialog.setTitle("确认不再关注TA？");
        alertDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                followUser(invertedState);
            }
        });
        alertDialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void followUser(final int status) {
        if (followRequest != null && (!followRequest.isFinished())) {
            followRequest.cancel();
        }
        // The follow payload travels as one JSON string in the "focus" form field, with the
        // question id as focus_id and focus_type fixed to "2".
        JsonObject object = new JsonObject();
        object.addProperty("focus_id", questionId);
        object.addProperty("focus_type", "2");
        object.addProperty("focus_status", String.valueOf(status));

        final Map<String, String> params = new HashMap<>();
        params.put("focus", object.toString());

        showLoading();
        followRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/follow"), params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    hideLoading();
                    // The new state comes from the server's result.code, not from the status that
                    // was requested; a response without "result" leaves the adapter unchanged.
                    JSONObject jsonResult = response.optJSONObject("result");
                    if (jsonResult != null) {
                        FocusActionInfo actionInfo = FocusActionInfo.create(jsonResult.optInt("code"));
                        adapter.setSelectedOption(actionInfo);
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                hideLoading();
            }
        });
    }

    /**
     * 问答详情
     */
    private void loadQuestionDetail() {
        // Cancels an earlier detail request so a stale response cannot rebuild the list after a
        // newer one.
        if (detailRequest != null && (!detailRequest.isFinished())) {
            detailRequest.cancel();
        }

        Map<String, String> params = new HashMap<>();
        params.put("question_id", questionId);

        showLoading();
        String url = RequestConstants.buildUrl("fxx/forum/question/detail");
        detailRequest = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<FXQuestionDetailFirstModel>() {
            @Override
            public void onSuccess(FXQuestionDetailFirstModel data) {
                // Answers are requested only after a successful detail, once onQuestionLoaded has
                // rebuilt the list, so the offset and header checks see the new rows. On failure
                // the empty status shows and no answer request is made.
                super.onSuccess(data);
                onQuestionLoaded(true, data);
                loadAnswerList();
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                onQuestionLoaded(false, null);
            }
        });
    }

    /**
     * 问答列表
     */
    private void loadAnswerList() {
        if (answerListRequest != null && (!answerListRequest.isFinished())) {
            answerListRequest.cancel();
        }

        // The offset is the number of answers already in the adapter, with 10 per page; for
        // example, 20 answers shown gives offset 20 for the next ten. This request shows no
        // loading view.
        int offset = adapter.getAnswerCount();
        Map<String, String> params = new HashMap<>();
        params.put("question_id", questionId);
        params.put("offset", String.valueOf(offset));
        params.put("page_size", "10");

        String url = RequestConstants.buildUrl("fxx/forum/question/answer_list");
        answerListRequest = ApiExecutor.getInstance().execute(url, params, new Callback.EmptyCallback<FXQuestionDetailSecondModel>() {
            @Override
            public void onSuccess(FXQuestionDetailSecondModel data) {
                super.onSuccess(data);
                onAnswerListLoaded(true, data);
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                onAnswerListLoaded(false, null);
            }
        });
    }

    private void onAnswerListLoaded(boolean success, FXQuestionDetailSecondModel data) {
        // The load-more indicator stops on both success and failure; a failure leaves the list as
        // it was.
        stopLoadMore();
        if (success) {
            bindAnswerList(data);
        }
    }

    private void stopLoadMore() {
        mRefreshLayout.setLoad(false);
    }

    private void bindAnswerList(FXQuestionDetailSecondModel data) {
        if (data != null) {
            // New rows are appended after the current last row, so their positions continue from
            // the item count.
            int position = adapter.getItemCount();
            List<DetailItem> detailItems = new ArrayList<>();
            // The answer header, a zero-type row plus a CountItem with answer_num, is added only
            // once. Example: with 8 rows, the zero-type row goes to 8, CountItem to 9 and the
            // first answer to 10.
            if (!adapter.hasAnswerHeader()) {
                int p = position;
                detailItems.add(DetailItem.createZeroType(p));
                p++;
                detailItems.add(new CountItem(p, data.answer_num));
                position = p + 1;
            }
            if (data.answer_list != null && (!data.answer_list.isEmpty())) {
                for (FXQuestionAnswerModel answer : data.answer_list) {
                    // Each answer gets its own StatusHolder, shared with its AnswerItem;
                    // toggleLike changes it in place after a successful request.
                    StatusHolder statusHolder = new StatusHolder();
                    statusHolder.status = answer.like_status;
                    statusHolder.likeCount = answer.like_num;
                    // likeIconRes holds the like icon drawable, chosen from the initial like status.
                    statusHolder.likeIconRes = statusHolder.isActive()
                            ? R.drawable.fx_ic_question_detail_like_true
                            : R.drawable.fx_ic_question_detail_like_false;

                    detailItems.add(new AnswerItem(position, answer.image_url, answer.nick_name, answer.summary, answer.like_num, answer.pub_time, answer.answer_id, answer.user_id, statusHolder));
                    position++;
                }
            } else if (!adapter.hasPlaceholder()) {
                int p = position;
                detailItems.add(DetailItem.createTwelveType(p));
                position = p + 1;
            }
            adapter.addItems(detailItems);
        }
    }


    private void onQuestionLoaded(boolean success, FXQuestionDetailFirstModel data) {
        // Runs for both outcomes: loading and refresh stop, and updateAddButton does nothing when
        // data is null.
        hideLoading();
        mRefreshLayout.setRefresh(false);
        updateAddButton(data);
        if (success) {
            bindQuestion(data);
        } else {
            showEmptyStatus();
        }
    }

    private void bindQuestion(FXQuestionDetailFirstModel data) {
        // The list is cleared before the null check, so every detail load rebuilds the rows from
        // scratch, and null data leaves the list empty.
        adapter.clearItems();
        if (data == null) return;
        List<DetailItem> allItems = new ArrayList<>();
        // Counts rows so each item gets its own index; every section after the optional stu_name
        // row is preceded by a zero-type row.
        int startPosition = 0;

        if (!TextUtils.isEmpty(data.stu_name)) {
            allItems.add(new TwoTextItem(startPosition, data.stu_name, data.stu_url));
            startPosition++;
        }
        if (!TextUtils.isEmpty(data.title)) {
            allItems.add(DetailItem.createZeroType(startPosition));
            startPosition++;
            allItems.add(new HeaderItem(startPosition, data.title));
            startPosition++;
        }
        if (!TextUtils.isEmpty(data.content_detail)) {
            // content_detail is parsed as a JSON list of labels; if parsing fails or gives no
            // labels, the raw string is shown as one TextItem.
            contentItems = parseContent(data.content_detail);
            if (contentItems == null || contentItems.isEmpty()) {
                allItems.add(DetailItem.createZeroType(startPosition));
                startPosition++;
                allItems.add(new TextItem(startPosition, data.content_detail));
                startPosition++;
            } else {
                String contentText = contentToText(contentItems);
                if (!TextUtils.isEmpty(contentText)) {
                    int padding = DensityUtil.dpToPx(15.0F);
                    int maxLines = 4;
                    // Lines are counted for a text width of the screen width minus 15dp on each
                    // side.
                    int lines = TextWrapper.countLines(FXQuestionDetailActivity2.this, contentText, padding, ScreenUtils.getScreenWidth() - padding * 2);
                    boolean hasImage = hasImage(contentItems);

                    // Four or more lines, or any image, gives one collapsed TitleItem with the
                    // flattened text, which onMoreClick can expand; otherwise each label gets its
                    // own row. An empty contentText adds no content rows at all.
                    if (lines >= maxLines || hasImage) {
                        allItems.add(DetailItem.createZeroType(startPosition));
                        startPosition++;
                        allItems.add(new TitleItem(startPosition, contentText));
                        startPosition++;
                    } else {
                        for (QuestionLabel label : contentItems) {
                            if (label.count == 1) {
                                allItems.add(DetailItem.createZeroType(startPosition));
                                startPosition++;
                                allItems.add(new TextItem(startPosition, label.hint));
                                startPosition++;
                            } else if (label.count == 2) {
                                allItems.add(DetailItem.createZeroType(startPosition));
                                startPosition++;
                                allItems.add(new ContentTextItem(startPosition, label.label));
                                startPosition++;
                            }
                        }
                    }
                }
            }
        }

        // All tags go into one ListItem row, each TagItem built from a tag's name and id.
        if (data.tags != null && (!data.tags.isEmpty())) {
            allItems.add(DetailItem.createZeroType(startPosition));
            startPosition++;
            List<TagItem> tags = new ArrayList<>();
            for (FXQuestionDetailFirstModel.TagBean model : data.tags) {
                tags.add(new TagItem(model.name, model.id));
            }
            allItems.add(new ListItem(startPosition, tags, true));
            startPosition++;
        }

        // The create-time row is always added last, even when every other section is empty.
        allItems.add(DetailItem.createZeroType(startPosition));
        startPosition++;
        allItems.add(new TitleItem2(startPosition, data.create_time));

        adapter.addItems(allItems);
    }

    private void updateAddButton(FXQuestionDetailFirstModel data) {
        if (data != null) {
            answerId = data.answer_id;
            this.answerStatus = data.answer_status;
            int drawable;
            String text;
            // The add label with an icon shows when there is no answer or the user is logged out;
            // otherwise the edit label shows, and drawable 0 clears the left icon.
            if (answerStatus == 0 || (!ServiceLocator.getNetworkService().isLoggedIn())) {
                drawable = R.drawable.fx_ic_question_detail_add;
                text = "添加回答";
            } else {
                drawable = 0;
                text = "编辑回答";
            }
            mViewAdd.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            mViewAdd.setText(text);
        }
    }

    private void showEmptyStatus() {
        // Switches to the base activity's load-status view; onReload retries by reloading the
        // detail.
        getDecorViewDelegate().showLoadStatus(true, false, "");
    }

    private void cancelRequests() {
        if (detailRequest != null && !detailRequest.isFinished()) {
            detailRequest.cancel();
        }
        if (answerListRequest != null && !answerListRequest.isFinished()) {
            answerListRequest.cancel();
        }
        if (followRequest != null && !followRequest.isFinished()) {
            followRequest.cancel();
        }
        if (likeRequest != null && !likeRequest.isFinished()) {
            likeRequest.cancel();
        }
    }

    private List<DetailItem> getInitialItems() {
        return null;
    }

    /**
     * Any exception while parsing returns null, and bindQuestion then falls back to showing the
     * raw text.
     */
    private List<QuestionLabel> parseContent(String content) {
        List<QuestionLabel> items = null;
        try {
            items = JsonUtil.fromJson(content, new TypeToken<List<QuestionLabel>>() {
            }.getType());
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Count-1 labels add their hint and count-2 labels add the "[图片]" placeholder, with no
     * separators. Example: [hint "abc", image] gives "abc[图片]"; an empty or null list gives null.
     */
    private String contentToText(List<QuestionLabel> items) {
        if (items == null || items.isEmpty()) return null;
        StringBuilder result = new StringBuilder();
        for (QuestionLabel label : items) {
            if (label.count == 1) {
                result.append(label.hint);
            } else if (label.count == 2) {
                result.append("[图片]");
            }
        }
        return result.toString();
    }

    private boolean hasImage(List<QuestionLabel> items) {
        if (items == null || items.isEmpty()) return false;
        for (QuestionLabel label : items) {
            if (label.count == 2) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 100, 101 and 102 from the create or detail pages reload the question; only 102
        // reloads after editing.
        if ((requestCode == REQUEST_ANSWER_CREATE || requestCode == REQUEST_ANSWER_DETAIL)
                && (resultCode == 102 || resultCode == 100 || resultCode == 101)) {
            loadQuestionDetail();
        }
        if (requestCode == REQUEST_ANSWER_EDITOR && resultCode == 102) {
            loadQuestionDetail();
        }
    }

    @OnClick(R.id.view_add)
    public void onClickAdd() {
        // Only answerStatus decides the path. Status 0 opens the editor for a new answer under
        // REQUEST_ANSWER_CREATE; any other status edits with ACTION_EDIT under
        // REQUEST_ANSWER_EDITOR, and nothing opens while answerId is 0.
        if (answerStatus == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("id", questionId);
            bundle.putString("answer_id", String.valueOf(answerId));
            PageRouter.getInstance().open(FXQuestionDetailActivity2.this, "FXAnswerEditor", bundle, REQUEST_ANSWER_CREATE);
        } else {
            if (answerId != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(questionId));
                bundle.putString("answer_id", String.valueOf(answerId));
                bundle.putString("action", Intent.ACTION_EDIT);
                PageRouter.getInstance().open(FXQuestionDetailActivity2.this, "FXAnswerEditor", bundle, REQUEST_ANSWER_EDITOR);
            }
        }
    }

    @Override
    public void onReload() {
        // Reloads the whole page through loadQuestionDetail, which also reloads the answers.
        loadQuestionDetail();
    }

    @Override
    protected void onDestroy() {
        // Every unfinished request is cancelled before the base teardown runs.
        cancelRequests();
        super.onDestroy();
    }
}
