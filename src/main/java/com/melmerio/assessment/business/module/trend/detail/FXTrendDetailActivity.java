/*
 * Shows one trend (feed type "3") with its comment thread, and lets the user like, reply, post and
 * delete. onCreate reads the trend, group and optional focused-comment ids from the launching
 * intent and builds a RecyclerView whose adapter holds two headers: the trend header and a
 * comment-section header. It then starts the trend request and the first comment request together.
 * Comment pages are wrapped as StatusableComment rows; in focus mode a status row separates the
 * focused comments from the latest ones. Every network callback edits the adapter's data in place,
 * and the exit paths report the trend position and the focused comment's state through the
 * activity result.
 */
package com.melmerio.assessment.business.module.trend.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.base.model.Comment;
import com.melmerio.assessment.business.base.model.CommentListModel;
import com.melmerio.assessment.business.base.model.DelCommentModel;
import com.melmerio.assessment.business.base.model.LikeModel;
import com.melmerio.assessment.business.base.model.StatusableComment;
import com.melmerio.assessment.business.module.group.model.CheckJoinGroupModel;
import com.melmerio.assessment.business.module.group.model.CommentModel;
import com.melmerio.assessment.business.module.group.model.DelTrendModel;
import com.melmerio.assessment.business.module.trend.detail.adapter.TrendCommentAdapter;
import com.melmerio.assessment.business.module.trend.detail.adapter.TrendsHeader;
import com.melmerio.assessment.business.module.trend.detail.model.TrendDetailModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.KeyboardWatcher;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.util.text.SimpleTextWatcher;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onRefresh (pull-to-refresh) and onLoadMoreRequested (scrolling to the list end) are the two
 * entry points for reloading comments after the first load started in onCreate.
 */
public class FXTrendDetailActivity extends FXBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Sent as feed_type on the trend-detail, comment-list and comment-create requests; likes
     * instead use the numeric type 2 for comments and the trend's own detail.type.
     */
    public static final String TREND_TYPE = "3";

    /**
     * Keys of the result intent. RESULT_JUMP is true on back navigation, and false when the trend
     * is deleted here or its load fails with code 11000.
     */
    public static final String RESULT_COMMENT_ID = "result_comment_id";
    public static final String RESULT_COMMENT_DEL = "result_comment_del";
    public static final String RESULT_TREND_ID = "result_trend_id";
    public static final String RESULT_POSITION = "result_position";
    public static final String RESULT_JUMP = "result_jump";

    /**
     * Launch keys. Each one is optional, and a missing extra leaves the matching field at its
     * default.
     */
    public static final String EXTRA_COMMENT_ID = "extra_comment_id";
    public static final String EXTRA_TREND_ID = "extra_trend_id";
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_POSITION = "extra_position";

    private SwipeRefreshLayout refreshLayout;
    private EditText commentInput;
    private TextView publishButton;
    private View publishLayout;

    private TrendCommentAdapter commentAdapter;
    private RecyclerView recyclerView;
    private TrendsHeader trendsHeader;

    /**
     * Comment being replied to. When null, a new comment goes to the trend author with
     * to_comment_id "0". It is set only after the join check passes for item action 2, and cleared
     * by resetCommentInput and after a successful post.
     */
    private Comment replyTarget;
    private int replyPosition;
    private String trendId, groupId;
    /**
     * Focused comment id from the intent; it is passed only to the first comment load and is
     * returned in the result on back navigation.
     */
    private String commentId;
    /**
     * True only from a launch with a non-empty commentId until the first refresh response arrives.
     * While true, mergeComments builds the focused/latest layout and the refresh branch skips
     * removing the status row.
     */
    private boolean isCommentFocused = false;
    /**
     * Set when the focused comment is missing from loaded data or is deleted from this screen;
     * returned as RESULT_COMMENT_DEL.
     */
    public boolean isTheCommentDel;
    /**
     * Stays -1 when the caller passes no position; it is echoed back in every result intent.
     */
    private int trendPosition = -1;

    private KeyboardWatcher keyboardHelper;
    private KeyboardWatcher.KeyboardCallback keyboardListener;

    /**
     * Footer shown only while the adapter holds no rows; it is added and removed as loads, deletes
     * and posts change the data.
     */
    private View emptyFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_activity_trend_detail);

        // Each extra is read only when present, so missing ids stay null and the position stays
        // -1.
        if (getIntent().hasExtra(EXTRA_POSITION)) {
            trendPosition = getIntent().getIntExtra(EXTRA_POSITION, -1);
        }

        if (getIntent().hasExtra(EXTRA_TREND_ID)) {
            trendId = getIntent().getStringExtra(EXTRA_TREND_ID);
        }

        if (getIntent().hasExtra(EXTRA_GROUP_ID)) {
            groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        }

        if (getIntent().hasExtra(EXTRA_COMMENT_ID)) {
            commentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);
            // An empty comment id does not turn on focus mode, and loadComments later sends it as
            // "0".
            if (!TextUtils.isEmpty(commentId)) {
                isCommentFocused = true;
            }
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_light));

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);

        commentAdapter = new TrendCommentAdapter(this);
        recyclerView.setAdapter(commentAdapter);

        // Two headers precede the data rows, so data indices are shifted by getHeaderLayoutCount()
        // when scrolling. For example, data index 3 becomes adapter position 5.
        trendsHeader = new TrendsHeader(this);
        commentAdapter.addHeaderView(trendsHeader);
        View header = LayoutInflater.from(this).inflate(R.layout.fx_comment_header, null);
        commentAdapter.addHeaderView(header);

        // The listener is bound here, but load-more is switched off again before the first request
        // and switched back on only by the comment callbacks.
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.setOnLoadMoreListener(this, recyclerView);

        commentAdapter.setOnItemActionListener(new MultiItemAdapter.ItemActionListener<StatusableComment>() {
            @Override
            public void onItemAction(int action, final int position, final StatusableComment item, Bundle data) {
                switch (action) {
                // Likes a comment with feed type 2. The action is 2 when liked_status is true and
                // 1 otherwise; handleLike then writes the server's count and status back into the
                // row.
                case 1: // Like
                    likeContent(item.comment.id, item.comment.user.member_id, 2,
                            item.comment.liked_status ? 2 : 1);
                    break;
                // Replying is armed only after the group-membership response allows it.
                case 2:
                    checkJoinStatus(new Callback.EmptyCallback<CheckJoinGroupModel.Response>() {
                        @Override
                        public void onSuccess(CheckJoinGroupModel.Response response) {
                            handleJoinStatus(response);
                        }

                        public void handleJoinStatus(final CheckJoinGroupModel.Response response) {
                            super.onSuccess(response);
                            // Replying is blocked when join_audit_status is true and review_status
                            // is anything but 3. Status 2 shows the under-review toast and other
                            // values show the join-required toast; when join_audit_status is
                            // false, replying is always allowed.
                            if (response.join_audit_status && response.review_status != 3) {
                                if (response.review_status == 2) {
                                    ToastUtil.show("加入小组正在审核中，通过后可回复");
                                } else {
                                    ToastUtil.show("需要加入小组后，才能发表评论");
                                }
                            } else {
                                // Stores the target that the publish handler reads later, scrolls
                                // to the tapped adapter position, and opens the keyboard with a
                                // reply hint.
                                replyTarget = item.comment;
                                recyclerView.scrollToPosition(position);
                                setReplyHint(item.comment.user.nick_name);
                            }
                        }
                    });
                    break;
                case 3:
                    confirmDeleteComment(item.comment.id);
                    break;
                // Reloads the first page with no focus id, so the request carries comment_id "0"
                // and both times are 0.
                case 4:
                    loadComments(true, 0, 0, null);
                    break;
                default:
                    break;
                }
            }
        });

        publishLayout = findViewById(R.id.layout_publish);
        publishButton = (TextView) findViewById(R.id.publish);
        publishButton.setEnabled(false);
        commentInput = (EditText) findViewById(R.id.edit_comment);
        // The filter limit is twice the configured count, and the overflow toast divides it by 2
        // again. With the default of 5000, the filter gets 10000 and the toast reports 5000.
        final int commentLength = PreferenceUtil.getInt(
                "config_comment_length", 5000) * 2;

        ByteLengthFilter lengthFilter = new ByteLengthFilter(
                commentLength);
        lengthFilter.setListener(new ByteLengthFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                ToastUtil.show("最多只能输入" + commentLength / 2 + "个汉字");
            }
        });

        // Replaces any filters set on the field by the layout, leaving only the length filter.
        commentInput.setFilters(new InputFilter[] { lengthFilter });

        // text change listener
        commentInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Publish stays disabled for empty or whitespace-only text, so a draft such as "
                // " can't be sent.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                    publishButton.setEnabled(false);
                } else {
                    publishButton.setEnabled(true);
                }
            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-out user is sent to the login flow, and no comment request is made.
                if (!ServiceLocator.getNetworkService().isLogin()) {
                    ServiceLocator.getNetworkService().login(FXTrendDetailActivity.this);
                } else {
                    checkJoinStatus(new Callback.EmptyCallback<CheckJoinGroupModel.Response>() {
                        @Override
                        public void onSuccess(CheckJoinGroupModel.Response response) {
                            handleJoinStatus(response);
                        }

                        public void handleJoinStatus(final CheckJoinGroupModel.Response response) {
                            super.onSuccess(response);
                            if (response.join_audit_status && response.review_status != 3) {
                                if (response.review_status == 2) {
                                    ToastUtil.show("加入小组正在审核中，通过后可发表评论");
                                } else {
                                    ToastUtil.show("需要加入小组后，才能发表评论");
                                }
                            } else {
                                // Emptiness is checked again because the text can change while the
                                // membership request is in flight.
                                if (TextUtils.isEmpty(commentInput.getText())
                                        || TextUtils.isEmpty(commentInput.getText().toString()
                                        .trim())) {
                                    ToastUtil.show("评论不能为空");
                                } else {
                                    // The creator is known only after loadTrend succeeds. A
                                    // publish tap before that passes every check but sends nothing
                                    // and leaves the input as it is.
                                    if (trendsHeader.getCreateUser() != null) {
                                        final CommentModel.CommentRequest commentRequest = new CommentModel.CommentRequest();
                                        commentRequest.comment = new CommentModel.CommentRequest.Comment();
                                        commentRequest.feed_type = TREND_TYPE;
                                        commentRequest.comment.group_id = groupId;
                                        commentRequest.comment.topic_id = trendId;
                                        // Without a reply target the comment addresses the trend
                                        // author; otherwise it addresses the target comment and
                                        // its author.
                                        if (replyTarget == null) {
                                            commentRequest.comment.to_member_id = trendsHeader.getCreateUser().member_id;
                                            commentRequest.comment.to_comment_id = "0";
                                        } else {
                                            commentRequest.comment.to_member_id = replyTarget.user.member_id;
                                            commentRequest.comment.to_comment_id = replyTarget.id;
                                        }
                                        // sendComment reads the text from the input field itself,
                                        // so it must run before resetCommentInput clears the
                                        // field.
                                        sendComment(commentRequest);
                                        resetCommentInput();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

        // Hiding the keyboard discards the draft and any reply target through resetCommentInput,
        // which also disables publish.
        keyboardListener = new KeyboardWatcher.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
            }

            @Override
            public void onKeyboardHidden() {
                resetCommentInput();
            }
        };

        keyboardHelper = new KeyboardWatcher(
                getWindow().getDecorView().getRootView(), true);
        keyboardHelper.setListener(keyboardListener);

        emptyFooter = LayoutInflater.from(this).inflate(R.layout.fx_comment_empty_footer, null);

        // Load-more stays off until the first comment response, so a scroll event can't request a
        // page before the first page exists.
        commentAdapter.setEnableLoadMore(false);

        // Both requests run concurrently; their callbacks touch different parts of the screen, so
        // their arrival order doesn't matter.
        loadTrend(trendId);
        loadComments(true, 0, 0, commentId);
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled during the refresh so no page request overlaps it; both comment
        // callbacks enable it again. The null focus id means a refresh never re-focuses a comment.
        commentAdapter.setEnableLoadMore(false);
        loadTrend(trendId);
        loadComments(true, 0, 0, null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled while a page loads, and both comment callbacks enable it
        // again. The page starts at the newest row's create_time_ms, or at 0 when no comment row
        // exists yet.
        refreshLayout.setEnabled(false);
        Comment lastComment = findLastComment();
        loadComments(false, lastComment != null ? lastComment.create_time_ms : 0, 0, null);
    }

    private void loadTrend(String trend_id) {
        final TrendDetailModel.Request request = new TrendDetailModel.Request();
        // The same trend id is sent as trend_id, topic_id and content_id.
        request.feed_type = TREND_TYPE;
        request.trend_id = trend_id;
        request.topic_id = trend_id;
        request.content_id = trend_id;

        ServiceLocator.getHttpService().send(request,
                new Callback.EmptyCallback<TrendDetailModel.Response>() {
                    @Override
                    public void onSuccess(TrendDetailModel.Response response) {
                        handleTrendDetail(response);
                    }

                    // Fills every header view from the response. The stored create_user is what
                    // publishing and liking later read as the trend author.
                    public void handleTrendDetail(TrendDetailModel.Response response) {
                        super.onSuccess(response);
                        final TrendDetailModel.Response.TrendDetail detail = response.trends_detail;
                        trendsHeader.setTrendDetail(detail);
                        trendsHeader.setCreateUser(detail.create_user);
                        trendsHeader.setAutoLinkUrl(detail.publish_url_status);
                        // The delete control is shown only when the server reports can_delete ==
                        // 1.
                        trendsHeader.setDelVisible(detail.can_delete == 1);
                        trendsHeader.setContent(detail.trend.content);
                        trendsHeader.setLikeNum(response.last_like_members.liked_num);
                        trendsHeader.setLikeStatus(detail.trend.like_status);
                        trendsHeader.setName(detail.create_user.nick_name);
                        trendsHeader.setUpdateTime(detail.trend.create_time);
                        trendsHeader.displayAvatar(detail.create_user.image_url);
                        trendsHeader.setNineGridImgs(detail.trend.img_urls);
                        trendsHeader.setMembers(response.last_like_members.liked_members);

                        // The listener captures this response's detail, so the trend id used for
                        // deletion is the one from the latest successful load.
                        trendsHeader.setOnDeleteListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ServiceLocator.getNetworkService().isLogin()) {
                                    gotoLogin();
                                } else {
                                    confirmDeleteTrend(detail.trend.trends_id);
                                }
                            }
                        });

                        trendsHeader.setOnLikeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ServiceLocator.getNetworkService().isLogin()) {
                                    gotoLogin();
                                } else {
                                    // Uses detail.type as the feed type and reads the like status
                                    // from the header's stored detail, which handleLike updates
                                    // after each like.
                                    likeContent(detail.trend.trends_id, trendsHeader.getCreateUser().member_id, detail.type,
                                            trendsHeader.getTrendDetail().trend.like_status ? 2 : 1);
                                }
                            }
                        });
                        // Rebinds the adapter so that the header, which lives inside the adapter,
                        // redraws.
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        // For code 11000, shows the server message and closes with RESULT_JUMP
                        // false and the trend position; any other error goes to the base handling.
                        if (errorInfo.getCode() == 11000) {
                            ToastUtil.show(errorInfo.getMessage());
                            final Intent intent = new Intent();
                            intent.putExtra(RESULT_POSITION, trendPosition);
                            intent.putExtra(RESULT_JUMP, false);
                            FXTrendDetailActivity.this.setResult(RESULT_OK, intent);
                            FXTrendDetailActivity.this.finish();
                        } else {
                            super.onFail(errorInfo);
                        }
                    }
                });
    }

    private void loadComments(final boolean isRefresh, long start_time,
                              long end_time, final String commentId) {
        final CommentListModel.Request request = new CommentListModel.Request();
        request.topic_id = trendId;
        // A null or empty focus id is sent as "0". Refreshes pass 0 for both times, while pages
        // pass the newest row's create_time_ms as start_time.
        request.comment_id = TextUtils.isEmpty(commentId) ? "0" : commentId;
        request.start_time = start_time;
        request.end_time = end_time;
        request.feed_type = TREND_TYPE;

        ServiceLocator.getHttpService().send(request,
                new Callback.EmptyCallback<CommentListModel.Response>() {
                    @Override
                    public void onSuccess(CommentListModel.Response response) {
                        handleComments(response);
                    }

                    public void handleComments(CommentListModel.Response response) {
                        super.onSuccess(response);
                        // The spinner is stopped and swipe refresh re-enabled on every successful
                        // response, including a null body.
                        refreshLayout.setEnabled(true);
                        refreshLayout.setRefreshing(false);
                        if (response != null) {
                            List<StatusableComment> data = mergeComments(response.first_list,
                                    response.second_list);
                            // An empty result shows the empty footer only if the adapter also
                            // holds no rows, and marks the list as having no further pages.
                            if (CollectionUtil.isEmpty(data)) {
                                if (commentAdapter.getData().isEmpty()) {
                                    commentAdapter.setFooterView(emptyFooter);
                                }
                                commentAdapter.loadMoreEnd();
                            } else {
                                commentAdapter.removeFooterView(emptyFooter);
                                // A refresh replaces all rows, while a page appends to them.
                                // Outside focus mode, any status row left in the new data is
                                // removed.
                                if (isRefresh) {
                                    commentAdapter.setNewData(data);
                                    if (!isCommentFocused) {
                                        // 只有在首次定位到焦点评论的情况，不进行状态移除
                                        removeStatusItem(commentAdapter.getData());
                                    }
                                } else {
                                    commentAdapter.addData(data);
                                }
                                commentAdapter.loadMoreComplete();
                            }

                            commentAdapter.setEnableLoadMore(true);

                            // Focus mode ends with the first refresh response, so later refreshes
                            // and pages merge the lists without a status row.
                            if (isRefresh && isCommentFocused) {
                                isCommentFocused = false;
                            }
                            // Searches the loaded rows for the focused comment and scrolls to its
                            // index plus the header count; for example, data index 0 with two
                            // headers scrolls to position 2. If the comment isn't found, it is
                            // recorded as deleted for the result.
                            if (!TextUtils.isEmpty(commentId) && !"0".equals(commentId)) {
                                boolean hasCommentItem = false;
                                StatusableComment item;
                                int size = commentAdapter.getData().size();
                                for (int i = 0; i < size; ++i) {
                                    item = (StatusableComment) commentAdapter.getData().get(i);
                                    if (item.isCommentType() && item.comment.id.equals(commentId)) {
                                        logger.debug("定位评论位置成功 当前位置=" + i);
                                        recyclerView.scrollToPosition(i + commentAdapter.getHeaderLayoutCount());
                                        hasCommentItem = true;
                                        break;
                                    }
                                }
                                if (!hasCommentItem) {
                                    isTheCommentDel = true;
                                    ToastUtil.show("该评论已删除");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        // Restores the refresh and load-more controls and marks the status row as
                        // failed. Only a status row found after index 0 is marked.
                        super.onFail(errorInfo);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                        commentAdapter.setEnableLoadMore(true);
                        commentAdapter.loadMoreFail();
                        int index = findStatusIndex(commentAdapter.getData());
                        if (index > 0) {
                            ((StatusableComment) commentAdapter.getData().get(index)).status = StatusableComment.STATUS_FAILED;
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Shared membership check for replying and publishing; each caller supplies the callback that
     * decides what to do with the response.
     */
    public void checkJoinStatus(Callback.EmptyCallback<CheckJoinGroupModel.Response> callback) {
        ServiceLocator.getHttpService().send(new CheckJoinGroupModel.RequestCheck(groupId),
                callback);
    }

    private void deleteComment(String comment_id) {
        final DelCommentModel.Request request = new DelCommentModel.Request();
        request.comment_id = comment_id;
        ServiceLocator.getHttpService().send(request,
                new Callback.EmptyCallback<DelCommentModel.Response>() {
                    @Override
                    public void onSuccess(DelCommentModel.Response response) {
                        handleDeleteComment(response);
                    }

                    public void handleDeleteComment(DelCommentModel.Response response) {
                        super.onSuccess(response);
                        if (response != null) {
                            // Compares against the focused-id field, not the parameter, so
                            // deleting the focused comment is reported back through
                            // RESULT_COMMENT_DEL.
                            if (!"0".equals(commentId) && request.comment_id.equals(commentId)) {
                                isTheCommentDel = true;
                            }
                            List<StatusableComment> list = commentAdapter.getData();

                            StatusableComment item = null;
                            boolean isDelete = false;
                            for (StatusableComment sc : list) {
                                // Matches on the id returned by the server; when no row has that
                                // id, the list and footer are left unchanged.
                                if (sc.isCommentType() && sc.comment.id.equals(response.comment_id)) {
                                    item = sc;
                                    isDelete = true;
                                    break;
                                }
                            }
                            if (isDelete) {
                                // Removes from the adapter's own data list, which bypasses the
                                // adapter's notifications; that is why notifyDataSetChanged
                                // follows.
                                list.remove(item);
                                if (commentAdapter.getData().isEmpty()) {
                                    commentAdapter.setFooterView(emptyFooter);
                                } else {
                                    commentAdapter.removeFooterView(emptyFooter);
                                }
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                    }
                });
    }

    /**
     * Feed type and action go out as strings. A feed type of 2 updates a comment row; any other
     * type updates the header only if it equals the trend's detail.type.
     */
    private void likeContent(final String contentId, String to_member_id, final int feedType, final int action) {
        final LikeModel.Request request = new LikeModel.Request();
        request.to_member_id = to_member_id;
        request.feed_type = Integer.toString(feedType);
        request.content_id = contentId;
        request.action_type = Integer.toString(action);
        ServiceLocator.getHttpService().send(request,
                new Callback.EmptyCallback<LikeModel.LikeResponse>() {
                    @Override
                    public void onSuccess(LikeModel.LikeResponse response) {
                        handleLike(response);
                    }

                    public void handleLike(LikeModel.LikeResponse response) {
                        super.onSuccess(response);
                        if (feedType == 2) {
                            List<StatusableComment> list = commentAdapter.getData();
                            for (StatusableComment sc : list) {
                                // Status rows have no comment, so they are skipped before the ids
                                // are compared.
                                if (!sc.isStatusType()) {
                                    Comment comment = sc.comment;
                                    if (comment.id.equals(contentId)) {
                                        comment.liked_num = response.liked_num;
                                        comment.liked_status = response.liked_status;
                                        commentAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (feedType == trendsHeader.getTrendDetail().type) {
                                trendsHeader.setLikeNum(response.liked_num);
                                trendsHeader.setLikeStatus(response.liked_status);
                                trendsHeader
                                        .setMembers(response.liked_members);
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        // Shows the server message after the base failure handling.
                        ToastUtil.show(errorInfo.getMessage());
                    }
                });
    }

    private void deleteTrend(final String trendId) {
        // The loading overlay is hidden in both callbacks. On success the activity closes with the
        // deleted trend id, the position and RESULT_JUMP false.
        getDecorViewDelegate().showLoading();
        final DelTrendModel.Request request = new DelTrendModel.Request();
        request.topic_id = trendId;
        ServiceLocator.getHttpService().send(request,
                new Callback.EmptyCallback<DelTrendModel.Response>() {
                    @Override
                    public void onSuccess(DelTrendModel.Response response) {
                        handleDeleteTrend(response);
                    }

                    public void handleDeleteTrend(DelTrendModel.Response response) {
                        super.onSuccess(response);
                        getDecorViewDelegate().hideLoading();
                        ToastUtil.show("删除成功");

                        Intent intent = new Intent();
                        intent.putExtra(RESULT_POSITION, trendPosition);
                        intent.putExtra(RESULT_TREND_ID, trendId);
                        intent.putExtra(RESULT_JUMP, false);
                        FXTrendDetailActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        getDecorViewDelegate().hideLoading();
                    }
                });
    }

    private void sendComment(final CommentModel.CommentRequest request) {
        getDecorViewDelegate().showLoading();

        // The content is taken from the input at call time; the caller clears the field only after
        // this returns.
        request.comment.content = commentInput.getText().toString();

        // Posted as form fields to comment_create: feed_type, plus the comment object serialized
        // to a JSON string.
        final Map<String, String> params = new HashMap<>();
        params.put("feed_type", request.feed_type);
        params.put("comment", JsonUtil.toJson(request.comment));

        ServiceLocator.getHttpService().post(
                RequestConstants.buildUrl("fxx/forum/comment_create"), params,
                new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        handleCommentCreated(object);
                    }

                    public void handleCommentCreated(JSONObject object) {
                        getDecorViewDelegate().hideLoading();
                        ToastUtil.show("评论成功");
                        // A successful post drops any reply target, even if the input was edited
                        // while the request was in flight.
                        replyPosition = -1;
                        replyTarget = null;
                        if (object != null) {
                            // Parses the "result" array through a Gson TypeToken into comments.
                            // Those comments replace every row, and the list scrolls to the last
                            // one; for example, 4 comments with 2 headers scroll to position 5. An
                            // empty array leaves the existing rows in place.
                            JSONArray array = object.optJSONArray("result");
                            if (array != null) {
                                Type type = new TypeToken<List<Comment>>() {
                                }.getType();
                                List<Comment> comments = JsonUtil.fromJson(
                                        array.toString(), type);
                                if (!CollectionUtil.isEmpty(comments)) {
                                    commentAdapter.setNewData(toItems(comments));
                                    recyclerView.smoothScrollToPosition(
                                            commentAdapter.getHeaderLayoutCount() + comments.size() - 1);
                                }
                                if (commentAdapter.getData().isEmpty()) {
                                    commentAdapter.setFooterView(emptyFooter);
                                } else {
                                    commentAdapter.removeFooterView(emptyFooter);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        // A lost connection shows the generic network tip instead of the server
                        // message. The draft is then cleared and the keyboard hidden.
                        if (!AppUtil.isNetworkAvailable(FXTrendDetailActivity.this))
                        {
                            ToastUtil.show(getResources().getString(R.string.fx_default_network_disable_tip));
                        }
                        else
                        {
                            ToastUtil.show(errorInfo.getMessage());
                        }
                        getDecorViewDelegate().hideLoading();
                        resetCommentInput();
                    }
                });
    }

    /**
     * 合并评论数据 <br/>
     * 包括加入：焦点评论和最新评论的 合并
     */
    private List<StatusableComment> mergeComments(List<Comment> first_list, List<Comment> second_list) {
        List<StatusableComment> data = new ArrayList<>();
        // In focus mode first_list holds the focused comments and second_list the latest ones,
        // split by a status row of itemType 2. If first_list is empty only second_list is used.
        if (isCommentFocused) {
            if (!CollectionUtil.isEmpty(first_list)) {
                data.addAll(toItems(first_list));

                if (!CollectionUtil.isEmpty(second_list)) {
                    // 如果需要加载的是焦点评论和最新评论 就需要去除最开始的 [正在加载...]
                    removeStatusItem(commentAdapter.getData());
                    StatusableComment item = new StatusableComment();
                    item.itemType = StatusableComment.TYPE_STATUS;
                    data.add(item);
                    data.addAll(toItems(second_list));
                }

                // Tags every row whose id equals the focused-id field so the adapter can mark it
                // as the focus item.
                for (StatusableComment sc : data) {
                    if (sc.isCommentType() && sc.comment.id.equals(commentId)) {
                        sc.isFocusItem = true;
                    }
                }
            } else if (!CollectionUtil.isEmpty(second_list)) {
                data.addAll(toItems(second_list));
            }

        } else {
            // Outside focus mode the two lists are simply joined, first then second; either list
            // may be null or empty.
            if (!CollectionUtil.isEmpty(first_list)) {
                data.addAll(toItems(first_list));
            }
            if (!CollectionUtil.isEmpty(second_list)) {
                data.addAll(toItems(second_list));
            }
        }
        return data;
    }

    /**
     * Wraps each Comment in a new comment-type row; the Comment objects themselves are shared, not
     * copied.
     */
    private List<StatusableComment> toItems(List<Comment> list) {
        List<StatusableComment> items = new ArrayList<>();
        StatusableComment item;
        for (Comment child : list) {
            item = new StatusableComment();
            item.comment = child;
            item.itemType = StatusableComment.TYPE_COMMENT;
            items.add(item);
        }
        return items;
    }

    /**
     * Returns the index of the first status row, or -1 for a null list, an empty list or no match.
     */
    private int findStatusIndex(List<StatusableComment> data) {
        if (!CollectionUtil.isEmpty(data)) {
            StatusableComment item;
            int size = data.size();
            for (int i = 0; i < size; ++i) {
                item = data.get(i);
                if (item.isStatusType()) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * 删除正在加载的Item
     *
     * @return 删除的位置
     */
    private int removeStatusItem(List<StatusableComment> data) {
        // Removes through the adapter so its change notification fires; it returns the removed
        // index, or -1 when nothing was removed.
        int position = findStatusIndex(data);
        if (position >= 0) {
            commentAdapter.remove(position);
        }
        return position;
    }

    /**
     * Walks backward past status rows to find the newest-loaded comment; returns null when there
     * are no comment rows.
     */
    private Comment findLastComment() {
        Comment lastComment = null;
        if (!commentAdapter.getData().isEmpty()) {
            for (int i = commentAdapter.getData().size() - 1; i >= 0; --i) {
                StatusableComment item = (StatusableComment) commentAdapter.getData().get(i);
                if (item.isCommentType()) {
                    lastComment = item.comment;
                    break;
                }
            }
        }
        return lastComment;
    }

    /**
     * An empty nickname falls back to the plain comment hint; in both cases the keyboard is opened
     * on the input.
     */
    private void setReplyHint(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            commentInput.setHint("回复 " + nickname + ": ");
        } else {
            commentInput.setHint("发表评论");
        }
        KeyboardUtil.showKeyboard(commentInput, this);
    }

    /**
     * Clears the text, hint and reply state, disables publish and hides the keyboard; it is called
     * after each publish attempt that sends a comment, on post failure and whenever the keyboard
     * hides.
     */
    private void resetCommentInput() {
        commentInput.setText("");
        commentInput.setHint("发表评论");

        replyPosition = -1;
        replyTarget = null;
        publishButton.setEnabled(false);
        KeyboardUtil.hideKeyboardForView(commentInput, this);
    }

    /**
     * The dialog is shown before its title and listener are set. Only the positive button triggers
     * the delete, which runs before the dismiss.
     */
    private void confirmDeleteTrend(final String trendId) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(FXTrendDetailActivity.this);
        dialog.show();
        dialog.setTitle("确定要删除吗？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTrend(trendId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Same confirmation flow as the trend delete, but it leads to deleteComment.
     */
    private void confirmDeleteComment(final String commentId) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(FXTrendDetailActivity.this);
        dialog.show();
        dialog.setTitle("确认删除这条评论吗？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(commentId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Used by the header's delete and like listeners when the user is signed out.
     */
    public void gotoLogin() {
        ServiceLocator.getNetworkService().login(this);
    }

    @Override
    protected void onBackClick() {
        // The toolbar back path reports RESULT_JUMP true with the focused id and its deleted flag,
        // and hides the keyboard before the base handling.
        Intent intent = new Intent();
        intent.putExtra(RESULT_POSITION, trendPosition);
        intent.putExtra(RESULT_COMMENT_ID, commentId);
        intent.putExtra(RESULT_COMMENT_DEL, isTheCommentDel);
        intent.putExtra(RESULT_JUMP, true);
        setResult(RESULT_OK, intent);
        KeyboardUtil.hideKeyboard(this);
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        // The system back path sets the same result as onBackClick but doesn't hide the keyboard
        // itself.
        Intent intent = new Intent();
        intent.putExtra(RESULT_POSITION, trendPosition);
        intent.putExtra(RESULT_COMMENT_ID, commentId);
        intent.putExtra(RESULT_COMMENT_DEL, isTheCommentDel);
        intent.putExtra(RESULT_JUMP, true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected String getCustomerTitle() {
        // Fixed title string shown in that title bar.
        return "动态详情";
    }

}
