/*
 * Shows a group's home page as one scrolling list: a group header, a top-posts block, then a paged
 * feed of topics and trends loaded from the server. Pull-to-refresh and load-more both go through
 * loadFeeds, and loadGroupDetail fills the header, the top bar and the edit button. Item actions
 * from FeedAdapter either open detail pages or start a comment. Starting a comment checks group
 * membership, fills pendingComment and pendingPosition, and shows the input bar. submitComment
 * later reads those two fields and appends the server's comment to the matching feed item. Results
 * from the editor and detail pages come back through onActivityResult, which removes deleted items
 * or reloads the feed.
 */
package com.melmerio.assessment.business.module.group;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.CustomerLinearLayoutManager;
import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.base.model.Comment;
import com.melmerio.assessment.business.base.model.DelCommentModel;
import com.melmerio.assessment.business.module.group.adapter.FeedAdapter;
import com.melmerio.assessment.business.module.group.adapter.GroupEmptyView;
import com.melmerio.assessment.business.module.group.adapter.GroupHeaderView;
import com.melmerio.assessment.business.module.group.adapter.GroupTopView;
import com.melmerio.assessment.business.module.group.model.CheckJoinGroupModel;
import com.melmerio.assessment.business.module.group.model.CommentItemModel;
import com.melmerio.assessment.business.module.group.model.FeedModel;
import com.melmerio.assessment.business.module.group.model.GroupDetailModel;
import com.melmerio.assessment.lib.transform.RoundedTransform;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.JoinUtil;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.KeyboardWatcher;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.util.text.SimpleTextWatcher;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.qualator.lib.imagehunter.ImageHunter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小队主页
 */
public class FXGroupActivity extends FXBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Action codes that FeedAdapter passes to the item action listener set up in onCreate.
     */
    public static final int ACTION_ITEM_RANGE_CHANGED = 1;
    public static final int ACTION_ITEM_LATEST_CLICKED = 2;
    public static final int ACTION_COMMENT_SCROLL = 3;
    public static final int ACTION_TREND_DETAIL = 4;
    public static final int ACTION_ARTICLE_DETAIL = 5;
    public static final int ACTION_COMMENT_SPAN_CLICK = 6;
    /**
     * Request codes matched in onActivityResult to decide whether to remove an item or reload the
     * feed.
     */
    public static final int REQUEST_TREND_EDITOR = 101;
    public static final int REQUEST_TREND_DETAIL = 102;
    public static final int REQUEST_WEB_ARTICLE_DETAIL = 103;
    /**
     * Intent extra holding the group id; the same key is reused when opening the publish and trend
     * editor pages.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recycler;
    private FeedAdapter groupAdapter;
    private GroupEmptyView emptyView;
    private GroupHeaderView headerView;
    private GroupTopView topView;
    private View trendButton;
    private View articleButton;
    /**
     * Result of the latest membership check, stored on every successful check.
     */
    private CheckJoinGroupModel.Response joinResponse;
    private View titlebar;
    private ImageView topBarImage;
    /**
     * Top bar height in pixels, also forced onto the top bar's layout params in initTopBar.
     */
    private float topBarHeight;
    private String groupId;
    private TextView titleView;
    private GroupDetailModel.Response groupDetail;
    /**
     * Height of the group header in pixels, used both for the fade threshold and as the height of
     * adapter position 0 in getScrollYDistance.
     */
    private float headerHeight;

    private KeyboardWatcher keyboardWatcher;
    private KeyboardWatcher.KeyboardCallback keyboardListener;
    private View layoutPublish;
    private View publishButton;
    private EditText commentEdit;
    /**
     * Keyboard height reported by the watcher; 0 means it is not known yet or the keyboard was
     * reported hidden.
     */
    private int keyboardHeight;
    /**
     * Comment being composed, filled when the user taps to comment and cleared after the send
     * succeeds or fails; it is reused if still present.
     */
    private CommentItemModel.CommentRequest pendingComment;
    /**
     * Adapter position of the feed item being commented on, header rows included; set to -1 after
     * a send finishes.
     */
    private int pendingPosition;
    private View bottomLayout;
    private View backButton;
    private View editButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_group);
        // groupId stays null when the extra is missing, and that null is passed on to every
        // request.
        if (getIntent().hasExtra(EXTRA_GROUP_ID)) {
            groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        }
        keyboardWatcher = new KeyboardWatcher(getWindow().getDecorView().getRootView(), true);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_light));
        recycler = (RecyclerView) findViewById(R.id.recycler);
        CustomerLinearLayoutManager layoutManager = new CustomerLinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) recycler.getItemAnimator();
        // Turning off change animations stops a cross-fade when notifyItemChanged rebinds a feed
        // item after a comment is added.
        animator.setSupportsChangeAnimations(false);

        // The adapter starts with no data; feeds are added only by loadFeeds.
        groupAdapter = new FeedAdapter(this, null, groupId);
        groupAdapter.setItemActionListener(new MultiItemAdapter.ItemActionListener<FeedModel.FeedResponse>() {
            @Override
            public void onItemAction(int code, int pos, FeedModel.FeedResponse baseModel, Bundle bundle) {
                Comment comment;
                int scrollY;
                switch (code) {
                    // A tap on a comment or comment area: the bundle carries the tapped comment
                    // (null when commenting on the feed itself) and the scroll offset to apply.
                    case ACTION_COMMENT_SCROLL:
                        comment = (Comment) bundle.getSerializable("comment");
                        scrollY = bundle.getInt("scrollY");
                        // Tapping one's own comment offers to delete it instead of replying
                        if (ServiceLocator.getNetworkService().isLogin() && comment != null
                                && ServiceLocator.getNetworkService().getUserId().equals(comment.user.user_id)) {
                            hidePublishCommentLayout();
                            // For a feed that is neither a topic nor a trend, the id stays empty
                            // and the delete request is still sent.
                            String topic_id = "";
                            if (baseModel.isTopicType()) {
                                topic_id = baseModel.topic.topic_id;
                            } else if (baseModel.isTrendType()) {
                                topic_id = baseModel.trend.trends_id;
                            }
                            confirmDeleteComment(topic_id, comment.id);
                            return;
                        }
                        // Membership is checked on each tap, so the decision uses the current join
                        // status and not a cached one.
                        ServiceLocator.getRequestService().request(new CheckJoinGroupModel.RequestCheck(groupId), new Callback.EmptyCallback<CheckJoinGroupModel.Response>() {
                            @Override
                            public void onSuccess(CheckJoinGroupModel.Response obj) {
                                super.onSuccess(obj);
                                joinResponse = obj;
                                // Commenting is allowed when joining needs no review or
                                // review_status is 3; status 2 and everything else only get a
                                // toast.
                                if (!obj.join_audit_status || obj.review_status == 3) {
                                    if (pendingComment == null) {
                                        pendingComment = new CommentItemModel.CommentRequest();
                                        pendingComment.comment = new CommentItemModel.CommentRequest.Comment();
                                    }
                                    // pos is the adapter position with header rows included;
                                    // submitComment subtracts the header count later.
                                    pendingPosition = pos;
                                    pendingComment.feed_type = Integer.toString(baseModel.type);
                                    pendingComment.comment.group_id = groupId;
                                    // A reply targets the tapped comment's author and id; a new
                                    // top-level comment targets the feed creator with comment id
                                    // "0".
                                    if (comment != null) {
                                        pendingComment.comment.to_member_id = comment.user.member_id;
                                        pendingComment.comment.to_comment_id = comment.id;
                                    } else {
                                        pendingComment.comment.to_member_id = baseModel.create_user.member_id;
                                        pendingComment.comment.to_comment_id = "0";
                                    }
                                    if (baseModel.isTrendType()) {
                                        pendingComment.comment.topic_id = baseModel.trend.trends_id;
                                    }
                                    if (baseModel.isTopicType()) {
                                        pendingComment.comment.topic_id = baseModel.topic.topic_id;
                                    }
                                    // Shows the input bar and scrolls the list by scrollY plus the
                                    // keyboard height.
                                    initPublishCommentLayout(scrollY, comment);
                                } else if (obj.review_status == 2) {
                                    if (comment == null) {
                                        ToastUtil.show("加入小组正在审核中，通过后可发表评论");
                                    } else {
                                        ToastUtil.show("加入小组正在审核中，通过后可回复");
                                    }
                                } else {
                                    ToastUtil.show("需要加入小组后，才能发评论");
                                }
                            }
                        });
                        break;
                    case ACTION_TREND_DETAIL:
                        openTrendDetail(baseModel.trend.trends_id);
                        break;
                    case ACTION_ARTICLE_DETAIL:
                        openTopicDetail(baseModel.topic);
                        break;
                    case ACTION_ITEM_RANGE_CHANGED:
                        break;
                    case ACTION_ITEM_LATEST_CLICKED:
                        if (groupAdapter != null) {
                            // pos includes the header rows, so they are subtracted to get the data
                            // index; with two headers, adapter position 5 selects data item 3.
                            groupAdapter.setSelectedPosition(pos - groupAdapter.getHeaderLayoutCount());
                        }
                        break;
                    case ACTION_COMMENT_SPAN_CLICK:
                        if(baseModel.isTrendType()){
                            openTrendDetail(baseModel.trend.trends_id);
                        } else if(baseModel.isTopicType()){
                            openTopicDetail(baseModel.topic);
                        }
                        break;
                }
            }
        });

        // Called after the adapter is built and before the header views are added; it only sets up
        // listeners on the recycler.
        initTopBar();

        bottomLayout = findViewById(R.id.layout_bottom);
        trendButton = findViewById(R.id.view_trend);
        trendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTrendEdit();
            }
        });
        articleButton = findViewById(R.id.view_article);
        articleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoArticleEdit();
            }
        });

        editButton = findViewById(R.id.edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGroupEdit();
            }
        });

        layoutPublish = findViewById(R.id.layout_publish);

        publishButton = findViewById(R.id.publish);
        publishButton.setEnabled(false);
        // The stored limit is doubled for the filter and halved back for the toast, so with the
        // default 5000 the filter gets 10000 and the message quotes 5000.
        int max_comment_len = PreferenceUtil.getInt("config_comment_length", 5000) * 2;
        ByteLengthFilter byteLimit = new ByteLengthFilter(max_comment_len);
        byteLimit.setListener(new ByteLengthFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                ToastUtil.show("最多只能输入" + max_comment_len / 2 + "个汉字");
            }
        });

        commentEdit = (EditText) findViewById(R.id.edit_comment);
        commentEdit.setFilters(new InputFilter[]{byteLimit});

        commentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of spaces counts as empty, so the send button stays disabled for
                // it.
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
                // Checked again on click because the button state reflects only the last text
                // change.
                if (TextUtils.isEmpty(commentEdit.getText())
                        || TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    ToastUtil.show("评论不能为空");
                } else {
                    if (pendingComment != null) {
                        // The order matters: submitComment reads the text from the field, and
                        // hidePublishCommentLayout then clears it.
                        submitComment(pendingComment);
                        hidePublishCommentLayout();
                    }
                }
            }
        });

        // Shown as a footer only when both the feed and the top posts are empty.
        emptyView = new GroupEmptyView(this);

        // The group header is added first so it is adapter position 0, which getScrollYDistance
        // expects; the top-posts view comes second.
        headerView = new GroupHeaderView(this, recycler);
        groupAdapter.addHeaderView(headerView);

        topView = new GroupTopView(this, groupId);
        groupAdapter.addHeaderView(topView);
        recycler.setAdapter(groupAdapter);
        groupAdapter.setEnableLoadMore(true);
        groupAdapter.setOnLoadMoreListener(this, recycler);
        // When the list returns to the top, the title is hidden and the top bar image is made
        // fully transparent.
        headerView.setOnRecyclerViewTopListener(new GroupHeaderView.OnRecyclerTopListener() {
            @Override
            public void onTop() {
                titleView.setVisibility(View.INVISIBLE);
                topBarImage.setAlpha(0f);
            }
        });
        // Starts the first load of group detail and the first feed page.
        onRefresh();
    }

    /**
     * Sets up the top bar, whose title and background fade in as the list scrolls.
     */
    private void initTopBar() {
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setVisibility(View.INVISIBLE);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both heights are read in pixels from dimension resources.
        topBarHeight = ServiceLocator.getContext().getResources().getDimension(R.dimen.top_bar_height);
        headerHeight = ServiceLocator.getContext().getResources().getDimension(R.dimen.group_header_height);
        titlebar = findViewById(R.id.layout_top_bar);
        RelativeLayout.LayoutParams titleParams2 = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
        titleParams2.height = (int) topBarHeight;
        titlebar.setLayoutParams(titleParams2);
        topBarImage = (ImageView) findViewById(R.id.image_top_bar);
        topBarImage.setAlpha(0f);

        // The matrix multiplies red, green and blue by 0.9 and leaves alpha unchanged, so a
        // channel value of 200 becomes 180.
        float contrast = 0.9f;
        float saturate = 0.9f;
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{contrast, 0, 0, 0, 0, 0,
                saturate, 0, 0, 0, 0, 0, contrast,
                0, 0, 0, 0, 0, 1, 0});

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cMatrix);
        topBarImage.setColorFilter(colorFilter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag closes the comment input and its keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hidePublishCommentLayout();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The title appears once the list has scrolled by the header height minus the top
                // bar height; with a 600px header and a 150px bar that is 450px.
                float stickyDestY = headerHeight - topBarHeight;
                if (getScrollYDistance(recycler) >= stickyDestY) {
                    titleView.setVisibility(View.VISIBLE);
                    if (groupDetail != null) {
                        titleView.setText(groupDetail.detail.name + groupDetail.detail.default_name);
                    }
                    topBarImage.setAlpha(1f);
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                    // Below the threshold the background fades in step with the scroll: 225px of a
                    // 450px threshold gives alpha 0.5.
                    float alpha = getScrollYDistance(recycler) / stickyDestY;
                    topBarImage.setAlpha(alpha);
                }
            }
        });

        recycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch down on the list closes the comment input.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hidePublishCommentLayout();
                        break;
                }
                // Returning false lets the RecyclerView still handle the touch for scrolling and
                // clicks.
                return false;
            }
        });
    }

    /**
     * Estimates the vertical scroll offset from the first visible child. Position 0 is the header,
     * measured by its own top. Later rows are counted as headerHeight plus (position − 1) rows,
     * each as tall as the first visible child. Example: a 600px header, first visible position 3,
     * a 200px row and a top of −50 gives 2×200 + 600 + 50 = 1050.
     */
    public int getScrollYDistance(RecyclerView recycler) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        int v = 0;
        if (position == 0) {
            v = -firstVisiableChildView.getTop();
        } else {
            v = (position - 1) * itemHeight + (int) headerHeight - firstVisiableChildView.getTop();
        }
        return v;
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh; loadFeeds turns it back on when the first
        // page arrives.
        groupAdapter.setEnableLoadMore(false);
        loadGroupDetail(groupId);
        loadFeeds(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is switched off while a page loads so the two loads cannot overlap;
        // loadFeeds switches it back on in both callbacks.
        swipeRefresh.setEnabled(false);
        // The offset is the number of items already loaded, so the next page starts right after
        // them.
        loadFeeds(groupAdapter.getData().size());
    }

    /**
     * @param type 1: publish an article, 2: publish a trend
     */
    public void checkJoinStatus(final int type) {
        // The caller shows the loading view before this runs, and both callbacks hide it.
        ServiceLocator.getRequestService().request(new CheckJoinGroupModel.RequestCheck(groupId), new Callback.EmptyCallback<CheckJoinGroupModel.Response>() {
            @Override
            public void onSuccess(CheckJoinGroupModel.Response obj) {
                super.onSuccess(obj);
                joinResponse = obj;
                getDecorViewDelegate().hideLoading();
                // Same membership rule as for comments: no review needed, or review_status 3.
                if (!obj.join_audit_status || obj.review_status == 3) {
                    Bundle bundle = new Bundle();
                    // Publishing an article opens the page without a request code, so its result
                    // never reaches onActivityResult; the trend editor uses REQUEST_TREND_EDITOR
                    // so the feed is reloaded afterwards.
                    if (type == 1) {
                        bundle.putString(EXTRA_GROUP_ID, groupId);
                        PageRouter.getInstance().open(FXGroupActivity.this, "FXPublish", bundle);
                    }
                    if (type == 2) {
                        bundle.putString(EXTRA_GROUP_ID, groupId);
                        PageRouter.getInstance().open(FXGroupActivity.this, "FXTrendEditor", bundle, REQUEST_TREND_EDITOR);
                    }

                } else if (obj.review_status == 2) {
                    ToastUtil.show("加入小组正在审核中，通过后可发表");
                } else {
                    if (type == 1) {
                        ToastUtil.show("需要加入小组后，才能发文章");
                    }
                    if (type == 2) {
                        ToastUtil.show("需要加入小组后，才能发动态");
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                getDecorViewDelegate().hideLoading();
                ToastUtil.show(error.getMessage());
            }
        });
    }

    /**
     * Offset 0 means a refresh that replaces the list; any other offset appends a page.
     */
    private void loadFeeds(final int offset) {
        boolean refresh = offset == 0 ? true : false;
        // The full loading view is shown only when there is nothing on screen yet; otherwise the
        // swipe indicator is enough.
        if (refresh && groupAdapter.getData().isEmpty()) {
            getDecorViewDelegate().showLoading();
        }
        final FeedModel.FeedRequest feedsRequest = new FeedModel.FeedRequest(groupId, offset);
        ServiceLocator.getRequestService().request(feedsRequest, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                getDecorViewDelegate().hideLoading();
                boolean refresh = offset == 0 ? true : false;
                if (refresh) {
                    groupAdapter.setEnableLoadMore(true);
                    swipeRefresh.setRefreshing(false);
                }
                // A missing "result" array is treated as an empty page.
                JSONArray jsonArray = obj.optJSONArray("result");
                List<FeedModel.FeedResponse> feeds = new ArrayList<>();
                if (jsonArray != null) {
                    Type listType = new TypeToken<List<FeedModel.FeedResponse>>() {
                    }.getType();
                    feeds = JsonUtil.fromJson(jsonArray.toString(), listType);
                }
                List<FeedModel.FeedResponse> currentList = assignItemTypes(feeds);
                // An empty page ends load-more. On a refresh it also clears the list; then the
                // bottom bar is hidden and the empty footer is shown if the top posts are empty
                // too.
                if (CollectionUtil.isEmpty(currentList)) {
                    if (refresh) {
                        groupAdapter.setNewData(currentList);
                    }
                    groupAdapter.loadMoreEnd();
                    if (groupAdapter.getData().size() == 0) {
                        bottomLayout.setVisibility(View.GONE);
                        if (topView.isEmpty()) {
                            groupAdapter.setFooterView(emptyView);
                        }
                    }
                } else {
                    // A non-empty page brings the bottom bar back and removes the empty footer
                    // before the data is replaced or appended.
                    bottomLayout.setVisibility(View.VISIBLE);
                    groupAdapter.removeFooterView(emptyView);
                    if (refresh) {
                        groupAdapter.setNewData(currentList);
                    } else {
                        groupAdapter.addData(currentList);
                    }
                    groupAdapter.loadMoreComplete();
                }
                swipeRefresh.setEnabled(true);
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                // On failure load-more is marked failed, both refresh indicators are reset and the
                // network error view is shown.
                groupAdapter.loadMoreFail();
                getDecorViewDelegate().hideLoading();
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(true);
                getDecorViewDelegate().showErrorView(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));

            }
        });
    }

    private void loadGroupDetail(String group_id) {
        GroupDetailModel.Request request = new GroupDetailModel.Request();
        request.group_id = group_id;
        ServiceLocator.getRequestService().request(request, new Callback.EmptyCallback<GroupDetailModel.Response>() {
            @Override
            public void onSuccess(GroupDetailModel.Response obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    groupDetail = obj;
                    // The header view is filled from detail, and top_trends feeds the top-posts
                    // view, whose emptiness also decides the empty footer.
                    groupAdapter.setScrollY(obj.detail.review_status);
                    topView.setDatas(obj.top_trends);
                    final GroupDetailModel.Response.Detail datas = obj.detail;
                    // Only the group captain may edit the group
                    if (ServiceLocator.getNetworkService().isLogin()) {
                        // The edit button is shown only to a logged-in user whose id matches the
                        // captain's; it is hidden when logged out, and for other logged-in users
                        // it keeps whatever visibility it already had.
                        if (datas.captain != null && !TextUtils.isEmpty(datas.captain.user_id) && datas.captain.user_id.equals(ServiceLocator.getNetworkService().getUserId())) {
                            editButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        editButton.setVisibility(View.INVISIBLE);
                    }

                    headerView.setGroupHeader(datas);
                    // The group image is loaded with rounded corners into the top bar background
                    // that fades in on scroll.
                    ImageHunter.with(FXGroupActivity.this).load(datas.image_url)
                            .transform(new RoundedTransform(FXGroupActivity.this, 15, 10))
                            .asBitmap().into(topBarImage);
                    if (emptyView != null) {
                        emptyView.setGroupId(datas.id);
                    }
                    // Detail can arrive before or after the feed, so the empty-footer choice is
                    // made here as well as in loadFeeds.
                    if (topView.isEmpty() && groupAdapter.getData().isEmpty()) {
                        groupAdapter.setFooterView(emptyView);
                    } else {
                        groupAdapter.removeFooterView(emptyView);
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                swipeRefresh.setRefreshing(false);
                getDecorViewDelegate().showErrorView(false, true, "");
                editButton.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void submitComment(CommentItemModel.CommentRequest request) {
        // The comment text is read here, so this must run before the input is cleared.
        request.comment.content = commentEdit.getText().toString();
        // The position is captured when the send starts so the callback updates the item the
        // comment was written for.
        final int position = pendingPosition;
        Map<String, String> params = new HashMap<>();
        params.put("feed_type", request.feed_type);
        params.put("comment", JsonUtil.toJson(request.comment));
        ServiceLocator.getRequestService().request(RequestConstants.buildUrl("fxx/forum/comment_create/item"), params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // position is an adapter position, so the header views are subtracted to
                // get the data index. It is captured when the send starts, so it points at
                // the item the comment was written for.
                FeedModel.FeedResponse datas = groupAdapter.getData().get(position - groupAdapter.getHeaderLayoutCount());
                super.onSuccess(obj);
                if (obj != null) {
                    JSONObject data = obj.optJSONObject("result");
                    if (data != null) {
                        Comment comment = JsonUtil.fromJson(data.toString(), Comment.class);
                        // The server's comment is appended to the item's list, which is created if
                        // it is null, and only that adapter row is rebound.
                        if (datas.comments == null) datas.comments = new ArrayList<>();
                        datas.comments.add(comment);
                        groupAdapter.notifyItemChanged(position);
                        pendingPosition = -1;
                        pendingComment = null;
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                // The toast shows a network message when offline and the server message otherwise;
                // the pending comment is dropped either way.
                if (!AppUtil.isNetworkAvailable(FXGroupActivity.this)) {
                    ToastUtil.show(getResources().getString(R.string.fx_default_network_disable_tip));
                } else {
                    ToastUtil.show(error.getMessage());
                }
                pendingPosition = -1;
                pendingComment = null;
            }
        });
    }

    /**
     * Marks topics as item type 2 and trends as type 1 for the multi-type adapter; other items
     * keep their type. The list is changed in place and returned.
     */
    private List<FeedModel.FeedResponse> assignItemTypes(List<FeedModel.FeedResponse> group) {
        for (FeedModel.FeedResponse gp : group) {
            if (gp.isTopicType()) {
                gp.setItemType(2);
            } else if (gp.isTrendType()) {
                gp.setItemType(1);
            }
        }
        return group;
    }

    @Override
    protected boolean isNeedTitleBar() {
        // Returns false because the page draws its own fading top bar.
        return false;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected void onBackClick() {
        hidePublishCommentLayout();
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        // When the comment input is open, the first back press only closes it.
        if (layoutPublish.getVisibility() == View.VISIBLE) {
            hidePublishCommentLayout();
        } else {
            super.onBackPressed();
        }
    }

    public void initPublishCommentLayout(final int scrollY, Comment comment) {
        layoutPublish.setVisibility(View.VISIBLE);
        // A missing comment or a comment author without an id gets the plain comment hint;
        // otherwise the hint names the author being replied to.
        if (comment == null || TextUtils.isEmpty(comment.user.user_id)) {
            commentEdit.setHint("发表评论");
        } else {
            commentEdit.setHint("回复 " + comment.user.nick_name + ": ");
        }
        logger.debug("initPublishCommentLayout scrollY " + scrollY);
        // When the keyboard height is not known yet and the window's soft input mode is specified,
        // a watcher callback waits for the keyboard and scrolls once its height arrives. Otherwise
        // the list scrolls right away using the stored height, which is 0 if none was recorded.
        boolean flag = KeyboardUtil.isSoftInputUnspecified(this);
        // Scroll the list once the keyboard height is known, so the item stays above the input
        if (!flag && keyboardHeight == 0) {
            keyboardListener = new KeyboardWatcher.KeyboardCallback() {
                @Override
                public void onKeyboardShown(final int heightPixels) {
                    keyboardHeight = heightPixels;
                    // Posted so the scroll runs after the layout pass that follows the keyboard
                    // opening.
                    recycler.post(new Runnable() {
                        @Override
                        public void run() {
                            recycler.smoothScrollBy(0, scrollY + keyboardHeight);
                        }
                    });
                }

                @Override
                public void onKeyboardHidden() {
                    // Clearing the height means the next comment registers a new callback and
                    // measures again.
                    keyboardHeight = 0;
                    keyboardListener = null;
                }
            };
            keyboardWatcher.setListener(keyboardListener);
            KeyboardUtil.showKeyboard(commentEdit, FXGroupActivity.this);
        } else {
            recycler.smoothScrollBy(0, keyboardHeight + scrollY);
        }
    }

    public void hidePublishCommentLayout() {
        // Clearing the text also disables the send button, which is set again here explicitly.
        commentEdit.setText("");
        publishButton.setEnabled(false);
        if (layoutPublish.getVisibility() == View.VISIBLE) {
            layoutPublish.setVisibility(View.GONE);
        }
        // The keyboard is hidden only when a height was recorded, meaning the watcher saw it open.
        if (keyboardHeight > 0) {
            KeyboardUtil.hideKeyboardForView(commentEdit, FXGroupActivity.this);
        }
    }

    public void gotoTrendEdit() {
        // The loading view is shown right away; checkJoinStatus hides it, or it is hidden here
        // before the login page opens.
        getDecorViewDelegate().showLoading();
        if (ServiceLocator.getNetworkService().isLogin()) {
            checkJoinStatus(2);
        } else {
            getDecorViewDelegate().hideLoading();
            ServiceLocator.getNetworkService().login(this);
        }
    }

    /**
     * Same flow as gotoTrendEdit but passes type 1 to publish an article.
     */
    public void gotoArticleEdit() {
        getDecorViewDelegate().showLoading();
        if (ServiceLocator.getNetworkService().isLogin()) {
            checkJoinStatus(1);
        } else {
            getDecorViewDelegate().hideLoading();
            ServiceLocator.getNetworkService().login(this);
        }
    }

    /**
     * trendId is the id of the topic or trend that owns the comment; the local list is changed
     * only after the server returns a result with the deleted comment id.
     */
    private void deleteComment(String trendId, final String commentId) {
        final String topic_id = trendId;
        DelCommentModel.Request request = new DelCommentModel.Request();
        request.comment_id = commentId;
        ServiceLocator.getRequestService().request(request, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    JSONObject data = obj.optJSONObject("result");
                    if (data != null) {
                        DelCommentModel.Response response = (DelCommentModel.Response) JsonUtil.fromJson(data.toString(), DelCommentModel.Response.class);
                        if (response != null) {
                            List<FeedModel.FeedResponse> datas = groupAdapter.getData();
                            // Finds the feed whose topic or trend id matches, removes the comment
                            // with the returned id and decrements that feed's count. If the feed
                            // has comments but none match, the search goes on to later feeds; if
                            // it has no comments, the search stops.
                            out:
                            for (FeedModel.FeedResponse feed : datas) {
                                if (feed.isTopicType()) {
                                    if (topic_id.equals(feed.topic.topic_id)) {
                                        if (!CollectionUtil.isEmpty(feed.comments)) {
                                            for (Comment comment : feed.comments) {
                                                if (!TextUtils.isEmpty(comment.id) && comment.id.equals(response.comment_id)) {
                                                    // Removing while iterating is followed right away by
                                                    // break out, so the loop never advances after the
                                                    // change.
                                                    feed.comments.remove(comment);
                                                    feed.topic.comment_num--;
                                                    groupAdapter.notifyDataSetChanged();
                                                    break out;
                                                }
                                            }
                                            continue out;
                                        }
                                        break out;
                                    }
                                } else if (feed.isTrendType()) {
                                    if (topic_id.equals(feed.trend.trends_id)) {
                                        if (!CollectionUtil.isEmpty(feed.comments)) {
                                            for (Comment comment : feed.comments) {
                                                if (!TextUtils.isEmpty(comment.id) && comment.id.equals(response.comment_id)) {
                                                    feed.comments.remove(comment);
                                                    feed.trend.comment_num--;
                                                    groupAdapter.notifyDataSetChanged();
                                                    break out;
                                                }
                                            }
                                            continue out;
                                        }
                                        break out;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                // Failures are ignored, so the comment stays on screen.
                super.onFail(error);
            }
        });
    }

    private void confirmDeleteComment(String topic_id, final String commentId) {
        final String id = topic_id;
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        // The dialog is shown before its title and button are set; only the positive button
        // triggers the delete.
        dialog.show();
        dialog.setTitle("确定要删除这条评论吗？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(id, commentId);
                dialog.dismiss();
            }
        });
    }


    private void gotoGroupEdit() {
        // Does nothing until group detail has loaded, because the edit page is filled from it.
        if (groupDetail != null) {
            Map<String, String> args = new HashMap<>();
            args.put("group_id", groupId);
            args.put("action_name", "小分队-小分队主页-更多-设置小分队");
            // An analytics event is sent before the create page opens in edit mode with the
            // current name, avatar, description and tags.
            AnalysisAgent.sendEvent(FXGroupActivity.this, "2101", args);
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_is_create", false);
            bundle.putString("extra_group_id", groupId);
            bundle.putString("extra_title", "修改小分队");
            bundle.putString("extra_group_name", groupDetail.detail.name);
            bundle.putString("extra_group_avatar", groupDetail.detail.image_url);
            bundle.putString("extra_group_desc", groupDetail.detail.desc);
            bundle.putParcelableArrayList("extra_group_tags", (ArrayList) groupDetail.detail.tags);
            PageRouter.getInstance().open(FXGroupActivity.this, "FXGroupCreate", bundle);
        }
    }

    private void openTopicDetail(FeedModel.FeedResponse.Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        bundle.putString("topic_id", topic.topic_id);
        bundle.putString("share_ifr", "group_topic");
        bundle.putString("url", topic.detail_url);
        bundle.putString("extra_analysis_id", JoinUtil.join(groupId, topic.topic_id));
        bundle.putBoolean("is_need_share", true);
        // Opened with REQUEST_WEB_ARTICLE_DETAIL so a deleted or pinned topic can be handled in
        // onActivityResult.
        PageRouter.getInstance().open(FXGroupActivity.this, "FXWebView", bundle, -1, REQUEST_WEB_ARTICLE_DETAIL);
    }

    private void openTrendDetail(String trendsId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_group_id", groupId);
        bundle.putString("extra_trend_id", trendsId);
        // Opened with REQUEST_TREND_DETAIL so a trend deleted on the detail page is removed from
        // this list.
        PageRouter.getInstance().open(FXGroupActivity.this, "FXTrendDetail", bundle, REQUEST_TREND_DETAIL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Group detail is reloaded on every resume. On first start this follows onCreate's
        // onRefresh, which also requests it.
        loadGroupDetail(groupId);
        groupAdapter.reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here; all other results go to the base class.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_WEB_ARTICLE_DETAIL) {
                // Removes the first topic whose id equals the returned one, then clears the
                // selection and redraws the list.
                String deleteTopicId = data.getStringExtra("DELETE_TOPIC_ID");
                if (!TextUtils.isEmpty(deleteTopicId) && groupAdapter != null) {
                    Iterator<FeedModel.FeedResponse> iterator = groupAdapter.getData().iterator();
                    while (iterator.hasNext()) {
                        FeedModel.FeedResponse entry = iterator.next();
                        if (entry.isTopicType() && deleteTopicId.equals(entry.topic.topic_id)) {
                            iterator.remove();
                            break;
                        }
                    }
                    groupAdapter.clearSelection();
                    groupAdapter.notifyDataSetChanged();
                }
                // A pin change reloads the feed from the first page.
                if (data.getBooleanExtra("TOP_TOPIC", false)) {
                    getDecorViewDelegate().showLoading();
                    loadFeeds(0);
                }
            } else if (requestCode == REQUEST_TREND_EDITOR) {
                // A new trend reloads from offset 0 so it appears at the top.
                getDecorViewDelegate().showLoading();
                loadFeeds(0);
            } else if (requestCode == REQUEST_TREND_DETAIL) {
                String result_trend_id = data.getStringExtra("result_trend_id");
                List<FeedModel.FeedResponse> datas = groupAdapter.getData();
                Iterator<FeedModel.FeedResponse> iterator = datas.iterator();
                while (iterator.hasNext()) {
                    FeedModel.FeedResponse feedResponse = iterator.next();
                    // The item is removed through the list rather than the iterator, and the loop
                    // breaks right away so the iterator is not used again.
                    if (feedResponse.isTrendType() && feedResponse.trend.trends_id.equals(result_trend_id)) {
                        datas.remove(feedResponse);
                        groupAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
