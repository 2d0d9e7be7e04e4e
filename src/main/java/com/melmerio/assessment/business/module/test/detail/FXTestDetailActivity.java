/*
 * Runs the assessment detail screen: a pull-to-refresh, three-column grid list, a share dialog, a
 * bottom comment box tied to the soft keyboard, and a popup list of standards. The presenter from
 * getCustomPresenter does all loading and posting, then reports back through the TestDetailView2
 * methods here (resetRefresh, insert, remove, updateAll and the discussion updates), which mostly
 * forward to FXTestDetailAdapter. initViews must run before any of those callbacks because it
 * creates the adapter, the share dialog and the keyboard watcher. initData then starts the first
 * load with action 0. replyPosition and keyboardHeight are shared between
 * initPublishCommentLayout, the keyboard callbacks and hidePublishCommentLayout.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXMvpActivity;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.lib.share.ShareDispatcher;
import com.melmerio.assessment.lib.share.ShareType;
import com.melmerio.assessment.lib.share.view.ShareDialog;
import com.melmerio.assessment.lib.share.view.SharePanel;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.FadeUtils;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.KeyboardWatcher;
import com.melmerio.assessment.util.text.SimpleTextWatcher;
import com.melmerio.assessment.view.MyPopupWindow;
import com.melmerio.assessment.view.TitlebarView;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnLoadMoreListener;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FXTestDetailActivity extends FXMvpActivity<TestDetailView> implements TestDetailView2 {

    /**
     * Created in initViews; nearly every view callback below forwards to it.
     */
    private FXTestDetailAdapter adapter;
    private static final String TAG = FXTestDetailActivity.class.getSimpleName();
    /**
     * Scroll offset handed over by the presenter in initPublishCommentLayout and added to the
     * keyboard height when the keyboard appears; reset to 0 whenever the comment box is hidden.
     */
    private int replyPosition = 0;
    /**
     * Last keyboard height reported by the watcher, 0 while the keyboard is hidden;
     * hidePublishCommentLayout asks to hide the keyboard only when this is above 0.
     */
    private int keyboardHeight;

    @BindView(R.id.refresh_layout)
    DdRefreshLayout mRefreshLayout;

    @BindView(R.id.dd_refresh_content)
    RecyclerView mRecyclerView;

    @BindView(R.id.edit_discuss)
    EditText editDiscuss;

    @BindView(R.id.layout_discuss_edit)
    View layoutDiscussEdit;

    @BindView(R.id.view_publish)
    View viewPublish;

    @BindView(R.id.view_bg)
    View viewBg;

    private ShareDialog shareDialog;

    private KeyboardWatcher keyboardWatcher;
    private KeyboardWatcher.KeyboardCallback keyboardListener;
    /**
     * Used both to start the trend editor and to recognise its answer in onActivityResult.
     */
    public static final int REQUEST_CODE_TREND_EDITOR = 1001;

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
        return "评测详情";
    }

    @Override
    protected TestDetailView getCustomPresenter() {
        // The activity is passed twice; the presenter reports its results back through the
        // TestDetailView2 methods it implements.
        return new TestDetailPresenter(this, this);
    }

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.fx_activity_test_detail;
    }

    @Override
    public void setLoadEnabled(boolean enable) {
        // Called by the presenter, since initViews starts with load-more switched off.
        mRefreshLayout.setLoadEnabled(enable);
    }

    /**
     * Reload takes the same path as the first load: the detail with action 0.
     */
    @Override
    public void onReload() {
        reloadDetail();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TitlebarView) getDecorViewDelegate().getTitleBar()).addRightImageView(R.drawable.fx_titlebar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });

        shareDialog = new ShareDialog(this);
        shareDialog.setShareTypes(ShareType.TYPE_WXGROUP, ShareType.TYPE_WX, ShareType.TYPE_WEIBO, ShareType.TYPE_QQ,
                ShareType.TYPE_QZONE, ShareType.TYPE_COPY);
        shareDialog.setOnShareListener(new SharePanel.OnShareListener() {
            @Override
            public void onShare(ShareType shareType) {
                // Before the detail has loaded there is no share info, so the tap does nothing and
                // the dialog stays open.
                if (getPresenter().getShareInfo() != null) {
                    ShareDispatcher.dispatch(FXTestDetailActivity.this, shareType, getPresenter().getShareInfo());
                    shareDialog.dismiss();
                }
            }
        });

        mRefreshLayout.setRefreshEnabled(true);
        // Load-more stays off until the presenter enables it through setLoadEnabled.
        mRefreshLayout.setLoadEnabled(false);
        mRefreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Action 0 means refresh. resetRefresh treats 0 as the refresh indicator and any
                // other value as load-more.
                loadDetail(0);
            }
        });
        mRefreshLayout.setLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next discussion page is requested from the adapter's current discussion
                // count and total item count, and the third argument is true when no discussion
                // header is shown yet.
                int discussCount = adapter.getDiscussContentCount();
                int itemCount = adapter.getItemCount();
                boolean hasHeader = adapter.hasDiscussHeader();
                getPresenter().loadDiscussPage(discussCount, itemCount, !hasHeader, false);
            }
        });

        adapter = new FXTestDetailAdapter(this, createPlaceholderList(5));
        adapter.setListener(new FXTestDetailAdapter.OnItemActionListener() {
            @Override
            public void onStepSelected(int key) {
                int status = getPresenter().getStatusForStep(key);
                // Status 5 goes through showStatus with the video empty and failed states.
                // onRetryVideo also uses status 5. All other statuses go through plain showStatus.
                if (status == 5) {
                    boolean hasVideoEmpty = adapter.hasVideoEmpty();
                    boolean hasVideoFailed = adapter.hasVideoFailed();
                    getPresenter().showStatus(status, false, !hasVideoEmpty, !hasVideoFailed);
                } else {
                    getPresenter().showStatus(status);
                }
            }

            @Override
            public void onImageMoreClick() {
                getPresenter().expandHiddenItems();
            }

            @Override
            public void onClickFocusStatus(int actionType) {
                // The result code is set before the presenter sends the follow request, so the
                // caller gets 200 whatever the outcome; discussion, reply, create and delete
                // clicks do the same.
                setResult(200);
                getPresenter().toggleFollow(actionType);
            }

            @Override
            public void onClickCategory(String category) {
                if (!TextUtils.isEmpty(category)) {
                    // An empty category id is ignored; otherwise the product list opens filtered
                    // by that id.
                    new ProductListRequestBuilder(FXTestDetailActivity.this).setCategoryId(category).navigate();
                }
            }

            @Override
            public void onClickPraise(int position, SummaryItem data) {
                // This toggles the action: 1 when the item is not liked, 2 when it already is.
                int action = 1;
                if (data.liked) {
                    action = 2;
                }
                // The presenter receives the item's list position, its id and the action chosen
                // above.
                getPresenter().toggleLiveLike(position, data.id, action);
            }

            @Override
            public void onClickVideo(SummaryItem videoItem) {
                // An empty video URL opens nothing.
                if (!TextUtils.isEmpty(videoItem.videoUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", videoItem.videoUrl);
                    // Opens the video page through the router, passing the URL under the key
                    // "url".
                    PageRouter.getInstance().open(FXTestDetailActivity.this, "FXVideo", bundle);
                }
            }

            @Override
            public void onClickVideoMore() {
                getPresenter().loadMoreLives();
            }

            @Override
            public void onClickCategoryMore(GroupItem groupItem) {
                // The category id is the group's rank turned into text, e.g. rank 3 gives "3".
                new ProductListRequestBuilder(FXTestDetailActivity.this).setCategoryId("" + groupItem.rank).navigate();
            }

            @Override
            public void onClickGoodsMore(ProfileItem buyInfoItem) {
                Bundle bundle = new Bundle();
                // The item's label field is passed as the web page URL.
                bundle.putString("url", buyInfoItem.label);
                PageRouter.getInstance().open(FXTestDetailActivity.this, "FXWebView", bundle);
            }

            @Override
            public void onClickLike(int position, DiscussGroupItem discussGroupItem) {
                getPresenter().toggleDiscussLike(position, discussGroupItem);
            }

            @Override
            public void onDiscussClick(int bottom, int position, DiscussGroupItem discussGroupItem) {
                setResult(200);
                // The presenter decides the reply target; it later calls initPublishCommentLayout
                // with the offset used for scrolling.
                getPresenter().openCommentInput(bottom, position, discussGroupItem);
            }

            @Override
            public void onCommentReplyClick(int bottom, int groupPosition, int index, int commentCount, boolean hasMore, ReplyItem reply) {
                setResult(200);
                getPresenter().openReplyInput(bottom, groupPosition, index, commentCount, hasMore, reply);
            }

            @Override
            public void onCommentItemClick(int position, int index, PositionedKey pending) {
                // The pending entry is passed on so the presenter can load the hidden comments of
                // that discussion.
                getPresenter().loadComments(position, index, pending);
            }

            @Override
            public void onClickCreateDiscuss() {
                setResult(200);
                getPresenter().openTrendEditor();
            }

            @Override
            public void onClickDelete(int position, DiscussGroupItem data) {
                setResult(200);
                getPresenter().deleteDiscuss(position, data);
            }

            @Override
            public void onAvatarsClick(List<TextPair> picks) {
                showPopup(picks);
            }

            @Override
            public void onRetryVideo() {
                // Retry reaches the same status 5 as a step selection, but with fixed flags (true,
                // true, false) instead of flags taken from the adapter.
                getPresenter().showStatus(5, true, true, false);
            }

            @Override
            public void onClickArticle(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    PageRouter.getInstance().open(FXTestDetailActivity.this, "FXWebView", bundle);
                }
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Three columns; FullSpanLookup asks the adapter how many columns each item spans.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new FullSpanLookup(adapter));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        editDiscuss.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The publish button is enabled only while the text holds at least one
                // non-whitespace character.
                viewPublish.setEnabled(isDiscussTextValid(s));
            }
        });

        keyboardWatcher = new KeyboardWatcher(getWindow().getDecorView().getRootView(), true);
        keyboardListener = new KeyboardWatcher.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The parameter has the same name as the field, so the field must be written
                // through the qualified this.
                FXTestDetailActivity.this.keyboardHeight = keyboardHeight;
                layoutDiscussEdit.setVisibility(View.VISIBLE);
                // Scrolls the list up by the reply offset plus the keyboard height, e.g. an offset
                // of 300 and a keyboard of 600 scroll 900 pixels, so the tapped item stays above
                // the input.
                mRecyclerView.smoothScrollBy(0, replyPosition + keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                // No parameter here, so this writes the activity's field; it is cleared before
                // hidePublishCommentLayout so that call does not ask to hide a keyboard that is
                // already gone.
                keyboardHeight = 0;
                hidePublishCommentLayout();
            }
        };
        keyboardWatcher.setListener(keyboardListener);
        // Starts with the comment box hidden; keyboardHeight is still 0, so no keyboard hide is
        // requested.
        hidePublishCommentLayout();
    }

    /**
     * Built on the first non-empty call to showPopup and reused afterwards.
     */
    private MyPopupWindow popupWindow;
    private StandardTextAdapter popupAdapter;

    private void showPopup(List<TextPair> picks) {
        // A null or empty list closes a popup that is open instead of showing an empty one.
        if (CollectionUtil.isEmpty(picks)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else {
            if (popupWindow == null) {
                popupWindow = new MyPopupWindow.Builder(this).setLayout(
                        R.layout.fx_popup_list).setParent(getWindow().getDecorView().getRootView()).setBackground(
                        new ColorDrawable(0)).setAnimationStyle(R.style.bottomPopwindowAnimation).setFocusable(true)
                        .setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(
                                220).setAlpha(0.7f).setGravity(Gravity.BOTTOM).create();
                View view = popupWindow.getView();
                // The close button only dismisses; the window and its adapter are kept for the
                // next call.
                view.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                ((TextView) view.findViewById(R.id.text_title)).setText("放心选标准");

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
                popupAdapter = new StandardTextAdapter();
                popupAdapter.setEnableLoadMore(false);
                // Vertical list inside the popup, with load-more switched off on its adapter.
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(popupAdapter);
            }

            List<String> items = new ArrayList<>();
            // Each pick becomes one line of its name and value joined by a space.
            for (TextPair pick : picks) {
                items.add(pick.name + " " + pick.value);
            }

            // Replaces the popup's rows on every call, so each show reflects only the latest
            // picks.
            popupAdapter.setNewData(items);
            popupWindow.show();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // First load; onReload and the return from the trend editor take the same reloadDetail
        // path.
        reloadDetail();
    }

    private void reloadDetail() {
        loadDetail(0);
    }

    private void loadDetail(int action) {
        getPresenter().loadDetail(action);
    }

    @Override
    public void resetRefresh(int status) {
        // 0 ends the pull-to-refresh spinner; any other value ends the load-more spinner.
        if (status == 0) {
            mRefreshLayout.setRefresh(false);
        } else {
            mRefreshLayout.setLoad(false);
        }
    }

    @Override
    public void remove(final int start, final int end) {
        // Posting defers the adapter change to a later pass on the UI thread instead of running it
        // in the middle of the presenter's call.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.removeItems(start, end);
            }
        });
    }

    @Override
    public void insert(final int start, final List<DetailItem> commentItems) {
        // Posted like remove, so a remove and an insert sent back to back run in the order they
        // were posted.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.insertItems(start, commentItems);
            }
        });
    }


    @Override
    public void updateAll(List<DetailItem> items) {
        // Unlike insert and remove, this replacement runs at once without posting.
        adapter.replaceItems(items);
    }

    @Override
    public void updateHeader(boolean isFollowed, int followersNum, List<String> avatars) {
        adapter.updateHeader(isFollowed, followersNum, avatars);
    }

    @Override
    public void updateViewLike(int position, int code) {
        adapter.updatePraise(position, code);
    }

    @Override
    public void updateDiscussLike(int discussPosition, int likeCount, boolean praised) {
        adapter.updateDiscussLike(discussPosition, likeCount, praised);
    }

    @Override
    public void removeDiscuss(int position) {
        // After removing the last discussion, a spacer is appended at the end, e.g. with 8 items
        // left it is built with newSpacer(8) and added at index 8.
        adapter.removeItemAt(position);
        if (adapter.getDiscussContentCount() == 0) {
            int itemCount = adapter.getItemCount();
            DetailItem spacer = DetailItem.newSpacer(itemCount);
            adapter.addItem(spacer, itemCount);
        }
    }

    @Override
    public void initPublishCommentLayout(int position, String nickname) {
        // The box itself becomes visible only when onKeyboardShown fires, which then scrolls by
        // this offset.
        replyPosition = position;
        FadeUtils.fadeIn(viewBg, 0f, 250);
        editDiscuss.setHint("回复@" + nickname + ": ");
        KeyboardUtil.showKeyboard(editDiscuss, this);
    }

    public void hidePublishCommentLayout() {
        layoutDiscussEdit.setVisibility(View.GONE);
        FadeUtils.fadeOut(viewBg, 0f, 250);
        replyPosition = 0;
        // Skips the hide request when no keyboard has been reported, as on the first call from
        // initViews.
        if (keyboardHeight > 0) {
            KeyboardUtil.hideKeyboardForView(editDiscuss, this);
        }
    }

    private boolean isDiscussTextValid(CharSequence seq) {
        // Both checks are needed: "   " is not empty, yet trims to empty, so it returns false.
        return !TextUtils.isEmpty(seq) && !TextUtils.isEmpty(seq.toString().trim());
    }

    @OnClick(R.id.view_publish)
    public void onPublishDiscuss() {
        // Guards against clicks arriving while the button is disabled or the text is empty.
        if (!viewPublish.isEnabled() || TextUtils.isEmpty(editDiscuss.getText())) {
            return;
        }
        getPresenter().publishComment(editDiscuss.getText().toString());
        hidePublishCommentLayout();
        // Clearing the text fires afterTextChanged, which disables the publish button again.
        editDiscuss.setText("");
    }

    @OnClick(R.id.view_bg)
    public void onDismissDiscuss() {
        hidePublishCommentLayout();
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the comment box; the next one leaves the screen.
        if (layoutDiscussEdit.getVisibility() == View.VISIBLE) {
            hidePublishCommentLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void updateDiscussComments(int position, List<IdKey> comments) {
        // This and the next methods forward discussion comment changes from the presenter straight
        // to the adapter.
        adapter.setDiscussComments(position, comments);
    }

    @Override
    public void insertDiscussComment(int position, IdKey comment, boolean isLast) {
        adapter.addDiscussComment(position, comment, isLast);
    }

    @Override
    public void removeDiscussComment(int position, int commentPosition, boolean removePending) {
        adapter.removeDiscussComment(position, commentPosition, removePending);
    }

    public void clearDiscussComment(int position) {
        adapter.clearDiscussComments(position);
    }

    @Override
    public void updateDiscussCommentCount(int position, int count) {
        adapter.updateCommentCount(position, count);
    }

    private List<DetailItem> createPlaceholderList(int count) {
        return createItems(count, 0);
    }

    private List<DetailItem> createItems(int count, int viewType) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the trend editor, started with this request code, returns result code
        // 101.
        if (requestCode == REQUEST_CODE_TREND_EDITOR && resultCode == 101) {
            reloadDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void intentToTrendEditor(String surveyId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_survey_id", surveyId);
        bundle.putString("extra_survey_type", "10");
        intentToActivityForResult("FXTrendEditor", bundle, REQUEST_CODE_TREND_EDITOR);
        // Overrides the transition right after starting the editor so it slides in from the
        // bottom.
        overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
    }
}
