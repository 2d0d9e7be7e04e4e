/*
 * Shows one article with its comment thread: a header filled from the topic-detail request, a
 * paged comment list, and an input bar for posting or replying. Creation reads the launch extras,
 * wires the list and input, then starts the topic and first comment requests in parallel. Refresh,
 * load-more, liking, deleting and posting each send one HTTP request, and their callbacks update
 * the shared adapter data, footer and focus flags. Replying and posting first check group
 * membership. Leaving always returns a result intent with the position, focus id and deleted flag,
 * so the caller can update its own list.
 */
package com.melmerio.assessment.business.module.article;

import android.content.Intent;
import android.graphics.Color;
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
import com.melmerio.assessment.base.network.Callback.EmptyCallback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.base.model.Comment;
import com.melmerio.assessment.business.base.model.CommentListModel;
import com.melmerio.assessment.business.base.model.DelCommentModel;
import com.melmerio.assessment.business.base.model.LikeModel;
import com.melmerio.assessment.business.base.model.StatusableComment;
import com.melmerio.assessment.business.module.article.adapter.ArticleHeader;
import com.melmerio.assessment.business.module.group.model.CheckJoinGroupModel;
import com.melmerio.assessment.business.module.group.model.CommentModel;
import com.melmerio.assessment.business.module.group.model.TopicDetailModel;
import com.melmerio.assessment.business.module.trend.detail.adapter.TrendCommentAdapter;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.KeyboardWatcher;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.AppUtil;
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
 * Serves as the refresh and load-more listener for its own list. Keeps the adapter's list of
 * wrapped comments, which can hold one status divider item, in step with each request's result.
 */
public class FXArticleDetailActivity extends FXBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_ARTICLE_ID = "extra_article_id";
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_COMMENT_ID = "extra_comment_id";
    public static final String RESULT_COMMENT_DEL = "result_comment_del";//是否删除了评论
    public static final String RESULT_COMMENT_ID = "result_comment_id";
    public static final String RESULT_POSITION = "result_position";
    public static final String RESULT_JUMP = "result_jump";
    public static final String ARTICLE_TYPE = "1";
    private RecyclerView recyclerView;
    private TrendCommentAdapter commentAdapter;
    private TextView publishView;
    private EditText commentEdit;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only while the first refresh for a launch comment id is still outstanding. While it is
     * set, the comment merge inserts a divider and marks the focused comment.
     */
    private boolean focusPending = false;
    private View emptyFooter;
    /**
     * Caller's list position, echoed back in every result intent. Stays -1 when the extra is
     * absent.
     */
    private int position = -1;
    private String articleId;
    private String groupId;
    private String focusCommentId;//定位评论id
    private boolean commentDeleted;//评论是否删除了
    /**
     * Comment being replied to. Null means a new comment goes to the article's author.
     */
    private Comment replyComment;
    private KeyboardWatcher.KeyboardCallback keyboardListener;
    private KeyboardWatcher keyboardHelper;
    private ArticleHeader articleHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_article_detail);
        // Each extra is read only when present, so a missing extra leaves the field at its default
        // instead of overwriting it with null or -1.
        if (getIntent().hasExtra(EXTRA_POSITION)) {
            position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        }
        if (getIntent().hasExtra(EXTRA_ARTICLE_ID)) {
            articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        }
        if (getIntent().hasExtra(EXTRA_GROUP_ID)) {
            groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        }
        // Focus mode starts only for a non-empty id. An empty id still gets stored, but no focus
        // mode starts.
        if (getIntent().hasExtra(EXTRA_COMMENT_ID)) {
            focusCommentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);
            if (!TextUtils.isEmpty(focusCommentId)) {
                focusPending = true;
            }
        }
        articleHeader = (ArticleHeader) findViewById(R.id.view_article_header);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_light));

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        commentAdapter = new TrendCommentAdapter(this);
        recyclerView.setAdapter(commentAdapter);

        // A 20dp grey spacer, then the comment header, are added as the first two adapter headers.
        // Any scroll that maps a data index to a list position must add getHeaderLayoutCount().
        View headerView = new View(this);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(20.0F)));
        headerView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        commentAdapter.addHeaderView(headerView);

        View commentHeader = LayoutInflater.from(this).inflate(R.layout.fx_comment_header, null);
        commentAdapter.addHeaderView(commentHeader);
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.setOnLoadMoreListener(this, recyclerView);
        commentAdapter.setOnItemActionListener(new MultiItemAdapter.ItemActionListener<StatusableComment>() {
            @Override
            public void onItemAction(int type, final int position, final StatusableComment item, Bundle extra) {
                switch (type) {
                    //点赞
                    case 1:
                        // A like action (type 1) sends feed type 2 for a comment. An already-liked
                        // comment sends action 2, otherwise 1, so the same tap toggles.
                        likeComment(item.comment.id, item.comment.user.member_id, 2,
                                item.comment.liked_status ? 2 : 1);
                        break;
                    //回复评论
                    case 2:
                        // Replying waits for the membership check. The actual reply setup happens
                        // only in its success callback.
                        checkJoinStatus(new EmptyCallback<CheckJoinGroupModel.Response>() {
                            @Override
                            public void onSuccess(CheckJoinGroupModel.Response response) {
                                super.onSuccess(response);
                                // Replies are blocked when join_audit_status is true and
                                // review_status is not 3. Review status 2 gets the pending-review
                                // message, any other blocked status gets the join-first message.
                                if (response.join_audit_status && response.review_status != 3) {
                                    if (response.review_status == 2) {
                                        ToastUtil.show("加入小组正在审核中，通过后可回复");
                                    } else {
                                        ToastUtil.show("需要加入小组后，才能发表评论");
                                    }
                                } else {
                                    // Stores the reply target, scrolls to the tapped row (this
                                    // position is the adapter position passed in) and opens the
                                    // keyboard with a reply hint.
                                    replyComment = item.comment;
                                    recyclerView.scrollToPosition(position);
                                    setReplyHint(item.comment.user.nick_name);
                                }
                            }
                        });
                        break;
                    //删除评论
                    case 3:
                        showDeleteDialog(item.comment.id);
                        break;
                    // Action 4 reloads the first page from scratch with no focus id.
                    case 4:
                        loadComments(true, 0, 0, null);
                        break;
                }
            }
        });
        publishView = (TextView) findViewById(R.id.publish);
        publishView.setEnabled(false);//默认不可用
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        // The configured length is doubled before it reaches the filter. With the default 5000 the
        // filter gets 10000, and the toast shows the configured 5000.
        final int maxLength = PreferenceUtil.getInt("config_comment_length", 5000) * 2;
        // The overflow toast divides by two again, so it reports the configured value rather than
        // the doubled limit.
        final ByteLengthFilter byteFilter = new ByteLengthFilter(maxLength);
        byteFilter.setListener(new ByteLengthFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                ToastUtil.show("最多只能输入" + maxLength / 2 + "个汉字");
            }
        });
        commentEdit.setFilters(new InputFilter[]{byteFilter});
        commentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Publishing is enabled only when the text is non-empty after trimming.
                // Whitespace-only input leaves the button disabled.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim())) {
                    publishView.setEnabled(true);
                } else {
                    publishView.setEnabled(false);
                }
            }
        });
        //发表评论
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login, and nothing is published.
                if (!ServiceLocator.getNetworkService().isLogin()) {
                    ServiceLocator.getNetworkService().login(FXArticleDetailActivity.this);
                    return;
                }
                checkJoinStatus(new EmptyCallback<CheckJoinGroupModel.Response>() {
                    @Override
                    public void onSuccess(CheckJoinGroupModel.Response response) {
                        super.onSuccess(response);
                        // Same membership gate as replying, with wording about posting instead of
                        // replying.
                        if (response.join_audit_status && response.review_status != 3) {
                            if (response.review_status == 2) {
                                ToastUtil.show("加入小组正在审核中，通过后可发表评论");
                            } else {
                                ToastUtil.show("需要加入小组后，才能发表评论");
                            }
                        } else {
                            // Blank input is checked again here because the text can change while
                            // the membership request is in flight.
                            if (TextUtils.isEmpty(commentEdit.getText()) || TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                                ToastUtil.show("评论不能为空");
                                return;
                            }
                            // The author comes from the topic-detail response. Until that request
                            // succeeds, the tap does nothing.
                            if (articleHeader.getCreateUser() != null) {
                                CommentModel.CommentRequest request = new CommentModel.CommentRequest();
                                request.comment = new CommentModel.CommentRequest.Comment();
                                request.feed_type = ARTICLE_TYPE;
                                request.comment.group_id = groupId;
                                request.comment.topic_id = articleId;
                                // With no reply target, the comment goes to the article author
                                // with to_comment_id "0". Otherwise it goes to the replied
                                // comment's author and id.
                                if (replyComment == null) {
                                    request.comment.to_member_id = articleHeader.getCreateUser().member_id;
                                    request.comment.to_comment_id = "0";
                                } else {
                                    request.comment.to_member_id = replyComment.user.member_id;
                                    request.comment.to_comment_id = replyComment.id;
                                }
                                // The order matters: publishComment reads the edit text
                                // synchronously, so it must run before resetInput clears the text
                                // and reply target.
                                publishComment(request);
                                resetInput();
                            }
                        }
                    }
                });
            }
        });
        keyboardListener = new KeyboardWatcher.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int keyboardHeightInPx) {

            }

            @Override
            public void onKeyboardHidden() {
                // Hiding the keyboard discards the draft text and any reply target.
                resetInput();
            }
        };
        // The watcher observes the root view so the hide callback fires whenever the soft keyboard
        // closes.
        keyboardHelper = new KeyboardWatcher(getWindow().getDecorView().getRootView(), true);
        keyboardHelper.setListener(keyboardListener);
        emptyFooter = LayoutInflater.from(this).inflate(R.layout.fx_comment_empty_footer, null);
        articleHeader.setGroupId(groupId);
        articleHeader.setArticleId(articleId);
        // Load-more stays off until the first comment page arrives. The comment success callback
        // turns it back on.
        commentAdapter.setEnableLoadMore(false);
        loadTopicDetail(articleId);
        // The first load passes the launch comment id, so the server can return the page around
        // that comment and the list can scroll to it.
        loadComments(true, 0, 0, focusCommentId);
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled during a refresh so a page append can't interleave with the data
        // replacement. The refresh passes no focus id.
        commentAdapter.setEnableLoadMore(false);
        loadTopicDetail(articleId);
        loadComments(true, 0, 0, null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a page is loading. Both comment callbacks turn it back
        // on.
        swipeRefreshLayout.setEnabled(false);
        Comment last = getLastComment();
        // Paging is keyed by the create time of the last real comment, skipping any status item.
        // With an empty list it sends 0, the same as a first-page request.
        loadComments(false, last == null ? 0 : last.create_time_ms, 0, null);
    }

    private void loadTopicDetail(String topicId) {
        ServiceLocator.getHttpService().request(new TopicDetailModel.Request(topicId), new EmptyCallback<TopicDetailModel.Response>() {
            @Override
            public void onSuccess(TopicDetailModel.Response response) {
                super.onSuccess(response);
                // The author set here is what the publish handler needs before it can build a
                // request.
                articleHeader.setCreateUser(response.create_user);
                articleHeader.setTitle(response.topic.title);
                articleHeader.setDetailUrl(response.detail_url);
                articleHeader.setImageCover(response.topic.image_url);
            }

            @Override
            public void onFail(ErrorInfo error) {
                // Error code 11000 shows the server message and closes the page with RESULT_JUMP
                // false. Other errors fall back to the base handling.
                if (error.getCode() == 11000) {
                    ToastUtil.show(error.getMessage());
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_POSITION, position);
                    intent.putExtra(RESULT_JUMP, false);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    super.onFail(error);
                }
            }
        });
    }


    /**
     * 获取评论列表
     *
     * @param isRefresh  是否是刷新
     * @param start_time 翻页的时间
     * @param commentId  定位的评论id
     */
    private void loadComments(final boolean isRefresh, long start_time, long end_time, final String commentId) {
        CommentListModel.Request request = new CommentListModel.Request();
        request.topic_id = articleId;
        // A missing or empty focus id is sent as "0".
        request.comment_id = TextUtils.isEmpty(commentId) ? "0" : commentId;
        request.start_time = start_time;
        // Every caller shown passes 0 for end_time, so only start_time drives paging.
        request.end_time = end_time;
        request.feed_type = ARTICLE_TYPE;
        ServiceLocator.getHttpService().request(request, new EmptyCallback<CommentListModel.Response>() {
            @Override
            public void onSuccess(CommentListModel.Response commentResponse) {
                super.onSuccess(commentResponse);
                // Refresh state is reset before the null check, so the spinner stops even for an
                // empty response.
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                if (commentResponse == null) {
                    return;
                }
                // Merging happens while focusPending still holds its launch value, because the
                // flag is cleared further down in this callback.
                List<StatusableComment> commentList = mergeComments(commentResponse.first_list, commentResponse.second_list);
                if (CollectionUtil.isEmpty(commentList)) {
                    // The empty-state footer appears only when nothing is loaded at all. An empty
                    // later page just ends load-more.
                    if (commentAdapter.getData().isEmpty()) {
                        commentAdapter.setFooterView(emptyFooter);
                    }
                    commentAdapter.loadMoreEnd();
                } else {
                    commentAdapter.removeFooterView(emptyFooter);
                    if (isRefresh) {
                        commentAdapter.setNewData(commentList);
                        //刷新时删除状态Item
                        if (!focusPending) {
                            removeStatusItem(commentAdapter.getData());
                        }
                    } else {
                        commentAdapter.addData(commentList);
                    }
                    commentAdapter.loadMoreComplete();
                }
                // Load-more is re-enabled on every successful response, including after an empty
                // page.
                commentAdapter.setEnableLoadMore(true);
                //重置定位评论状态
                if (isRefresh && focusPending) {
                    focusPending = false;
                }

                // Looks for the requested comment among loaded items. For example, a match at data
                // index 3 with two headers scrolls to list position 5.
                if (!TextUtils.isEmpty(commentId) && !"0".equals(commentId)) {
                    boolean find = false;
                    for (int i = 0; i < commentAdapter.getData().size(); ++i) {
                        StatusableComment item = (StatusableComment) commentAdapter.getData().get(i);
                        if (item.isCommentType() && item.comment.id.equals(commentId)) {
                            logger.debug("定位评论位置成功 当前位置=" + i);
                            recyclerView.scrollToPosition(i + commentAdapter.getHeaderLayoutCount());
                            find = true;
                            break;
                        }
                    }
                    // If the focus comment isn't in the returned data, it is treated as deleted.
                    // That flag goes back to the caller on exit.
                    if (!find) {
                        commentDeleted = true;
                        ToastUtil.show("该评论已删除");
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
                // A failed request marks load-more failed, and the divider, if one is found after
                // index 0, switches to its failed status.
                commentAdapter.loadMoreFail();
                int index = findStatusIndex(commentAdapter.getData());
                if (index > 0) {
                    StatusableComment item = (StatusableComment) commentAdapter.getData().get(index);
                    item.status = StatusableComment.STATUS_FAILED;
                    commentAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 检查加入小组接口
     */
    public void checkJoinStatus(EmptyCallback<CheckJoinGroupModel.Response> callback) {
        // Sends only the group id. The caller's callback decides what the membership response
        // allows.
        CheckJoinGroupModel.RequestCheck request = new CheckJoinGroupModel.RequestCheck(groupId);
        ServiceLocator.getHttpService().request(request, callback);
    }

    private void deleteComment(String comment_id) {
        final DelCommentModel.Request request = new DelCommentModel.Request();
        request.comment_id = comment_id;
        ServiceLocator.getHttpService().request(request, new EmptyCallback<DelCommentModel.Response>() {
            @Override
            public void onSuccess(DelCommentModel.Response commentResponse) {
                super.onSuccess(commentResponse);
                if (commentResponse != null) {
                    //删除的是定位的评论
                    if (!"0".equals(focusCommentId) && request.comment_id.equals(focusCommentId)) {
                        commentDeleted = true;
                    }
                    List<StatusableComment> list = commentAdapter.getData();
                    StatusableComment target = null;
                    for (StatusableComment item : list) {
                        if (item.isCommentType()) {
                            // Matches on the comment id echoed in the response, not the request's
                            // id. Status items are skipped because they carry no comment.
                            if (item.comment.id.equals(commentResponse.comment_id)) {
                                target = item;
                                break;
                            }
                        }
                    }
                    if (target == null) {
                        return;
                    }
                    // Removes straight from the adapter's backing list. The notifyDataSetChanged
                    // below is what refreshes the rows.
                    list.remove(target);
                    // The empty-state footer is shown or hidden depending on whether any item
                    // remains after the removal.
                    if (commentAdapter.getData().isEmpty()) {
                        commentAdapter.setFooterView(emptyFooter);
                    } else {
                        commentAdapter.removeFooterView(emptyFooter);
                    }
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
            }
        });
    }

    /**
     * 点赞或取消点赞
     *
     * @param contentId       内容id 话题id、评论id
     * @param to_member_id    被点赞的用户id
     * @param feedType        点赞类型 话题 or 评论
     * @param likeCancelModel 点赞 or 取消点赞
     */
    private void likeComment(final String contentId, String to_member_id, final int feedType, final int likeCancelModel) {
        // Nothing is sent when the header view was not found.
        if (articleHeader == null) {
            return;
        }
        LikeModel.Request request = new LikeModel.Request();
        request.to_member_id = to_member_id;
        // The numeric type and action codes go to the server as strings.
        request.feed_type = Integer.toString(feedType);
        request.content_id = contentId;
        request.action_type = Integer.toString(likeCancelModel);
        ServiceLocator.getHttpService().request(request, new EmptyCallback<LikeModel.LikeResponse>() {

            @Override
            public void onSuccess(final LikeModel.LikeResponse likeResponse) {
                super.onSuccess(likeResponse);

                // Only comment likes (feed type 2) update the list. The first comment with a
                // matching id takes the server's count and status.
                if (feedType == 2) {//评论
                    for (StatusableComment item : (List<StatusableComment>) commentAdapter.getData()) {
                        if (item.isStatusType()) {
                            continue;
                        }
                        Comment comment = item.comment;
                        if (comment.id.equals(contentId)) {
                            comment.liked_num = likeResponse.liked_num;
                            comment.liked_status = likeResponse.liked_status;
                            commentAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                ToastUtil.show(error.getMessage());
            }
        });
    }

    /**
     * 发表评论
     */
    private void publishComment(CommentModel.CommentRequest request) {
        // A loading overlay stays up until one of the post callbacks hides it.
        getDecorViewDelegate().showLoading();
        request.comment.content = commentEdit.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("feed_type", request.feed_type);
        // The comment fields go as one JSON string under "comment", next to a separate feed_type
        // parameter.
        params.put("comment", JsonUtil.toJson(request.comment));
        ServiceLocator.getHttpService().post(RequestConstants.buildUrl("fxx/forum/comment_create"), params, new EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                getDecorViewDelegate().hideLoading();
                ToastUtil.show("评论成功");
                // The reply target is cleared again on success, since resetInput already ran when
                // the request was sent.
                replyComment = null;
                if (response != null) {
                    JSONArray result = response.optJSONArray("result");
                    if (result != null) {
                        Type type = new TypeToken<List<Comment>>() {
                        }.getType();
                        List<Comment> newComments = JsonUtil.fromJson(result.toString(), type);
                        if (!CollectionUtil.isEmpty(newComments)) {
                            // The returned result array replaces the whole list, and any divider
                            // or older page with it.
                            commentAdapter.setNewData(toStatusableComments(newComments));
                            // Scrolls to the last returned comment. For example, with two headers
                            // and five comments the target is position 6.
                            recyclerView.smoothScrollToPosition(commentAdapter.getHeaderLayoutCount() + newComments.size() - 1);
                        }
                        // The footer follows the same rule as after a delete: shown only when the
                        // list is empty.
                        if (commentAdapter.getData().isEmpty()) {
                            commentAdapter.setFooterView(emptyFooter);
                        } else {
                            commentAdapter.removeFooterView(emptyFooter);
                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                // With no network, a local message replaces the server error.
                if (!AppUtil.isNetworkAvailable(FXArticleDetailActivity.this)) {
                    ToastUtil.show(getResources().getString(R.string.fx_default_network_disable_tip));
                } else {
                    ToastUtil.show(error.getMessage());
                }
                getDecorViewDelegate().hideLoading();
                // Clears the input on failure as well. The typed text is not kept for a retry.
                resetInput();
            }
        });
    }

    /**
     * Combines the two server lists into one list of wrapped items. In focus mode a status divider
     * goes between them, and the matching comment is flagged as the focus item.
     */
    private List<StatusableComment> mergeComments(List<Comment> first, List<Comment> second) {
        List<StatusableComment> result = new ArrayList<>();
        // In focus mode, the second list is added only when the first list is non-empty. If the
        // first list is empty, the result is empty even when the second has comments.
        if (focusPending) {//需要定位，插入分割Item
            if (!CollectionUtil.isEmpty(first)) {
                result.addAll(toStatusableComments(first));
                if (!CollectionUtil.isEmpty(second)) {
                    // Removes any divider still in the adapter, so at most one exists once this
                    // page is shown.
                    removeStatusItem(commentAdapter.getData());
                    // The divider is a bare item with only the status type set. It has no comment,
                    // so every loop over the data must check the item type first.
                    StatusableComment split = new StatusableComment();
                    split.itemType = StatusableComment.TYPE_STATUS;
                    result.add(split);
                    result.addAll(toStatusableComments(second));
                }
            }
            //定位评论
            for (StatusableComment item : result) {
                // Every comment whose id equals the launch focus id is flagged, not only the first
                // one.
                if (item.isCommentType() && item.comment.id.equals(focusCommentId)) {
                    item.isFocusItem = true;
                }
            }
        } else {
            // Outside focus mode the first and second lists are simply concatenated, with either
            // one allowed to be null or empty.
            if (!CollectionUtil.isEmpty(first)) {
                result.addAll(toStatusableComments(first));
            }
            if (!CollectionUtil.isEmpty(second)) {
                result.addAll(toStatusableComments(second));
            }
        }
        return result;
    }

    /**
     * Wraps each comment as a comment-type item, keeping the order.
     */
    private List<StatusableComment> toStatusableComments(List<Comment> comments) {
        List<StatusableComment> result = new ArrayList<>();
        for (Comment comment : comments) {
            StatusableComment item = new StatusableComment();
            item.itemType = StatusableComment.TYPE_COMMENT;
            item.comment = comment;
            result.add(item);
        }
        return result;
    }

    /**
     * @return 返回状态实体的位置，不存在，则返回-1
     */
    private int findStatusIndex(List<StatusableComment> data) {
        // Returns the index of the first status item. A null or empty list gives -1, the same as
        // no match.
        if (!CollectionUtil.isEmpty(data)) {
            for (int i = 0; i < data.size(); ++i) {
                StatusableComment item = data.get(i);
                if (item.isStatusType()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 删除data中的状态实体Item
     *
     * @return 返回状态实体的位置，如果不存在，则返回-1
     */
    private int removeStatusItem(List<StatusableComment> data) {
        // The index comes from data, but the removal goes through the adapter. Callers therefore
        // pass the adapter's own list.
        int index = findStatusIndex(data);
        if (index >= 0) {
            commentAdapter.remove(index);
        }
        return index;
    }

    /**
     * 获取最后一个CommentItem
     */
    private Comment getLastComment() {
        // Scans from the end and skips status items, so a trailing divider never sets the page
        // cursor.
        if (!commentAdapter.getData().isEmpty()) {
            for (int i = commentAdapter.getData().size() - 1; i >= 0; --i) {
                StatusableComment item = (StatusableComment) commentAdapter.getData().get(i);
                if (item.isCommentType()) {
                    return item.comment;
                }
            }
        }
        return null;
    }

    private void setReplyHint(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            // A non-empty nickname produces the hint "回复 <name>: ". Otherwise the default posting
            // hint is restored.
            commentEdit.setHint("回复 " + nickName + ": ");
        } else {
            commentEdit.setHint("发表评论");
        }
        KeyboardUtil.showKeyboard(commentEdit, this);
    }

    private void resetInput() {
        // Clearing the text also fires the text watcher. The explicit disable below keeps the
        // publish button off regardless.
        commentEdit.setText("");
        commentEdit.setHint("发表评论");
        replyComment = null;
        publishView.setEnabled(false);
        KeyboardUtil.hideKeyboardForView(commentEdit, this);
    }

    private void showDeleteDialog(final String commentId) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        // The dialog is shown before its title and button listener are set. Deletion runs only
        // from the positive button, which then dismisses the dialog.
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

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected String getCustomerTitle() {
        return "文章详情";
    }

    @Override
    protected void onBackClick() {
        // The toolbar back path returns the same result fields as the system back key, with
        // RESULT_JUMP true. Only this path also hides the keyboard.
        Intent intent = new Intent();
        intent.putExtra(RESULT_POSITION, position);
        intent.putExtra(RESULT_COMMENT_ID, focusCommentId);
        intent.putExtra(RESULT_COMMENT_DEL, commentDeleted);
        intent.putExtra(RESULT_JUMP, true);
        setResult(RESULT_OK, intent);
        KeyboardUtil.hideKeyboard(this);
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        // Sets the same result as the toolbar back path before the default back handling finishes
        // the activity.
        Intent intent = new Intent();
        intent.putExtra(RESULT_POSITION, position);
        intent.putExtra(RESULT_COMMENT_ID, focusCommentId);
        intent.putExtra(RESULT_COMMENT_DEL, commentDeleted);
        intent.putExtra(RESULT_JUMP, true);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
