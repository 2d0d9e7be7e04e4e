/*
 * Comment-message page: pulls comment notifications from the HTTP service in offset-based pages
 * and shows them through CommentAdapter. A pull-to-refresh requests offset 0 and replaces the
 * list. A load-more requests from the current item count and appends, and the swipe gesture is
 * disabled while it is pending. When a detail screen opened with either base request code returns
 * OK, the message at the returned position is updated in place: it is either marked as no longer
 * navigable or, if its comment was deleted, given the deleted reason with its text cleared.
 */
package com.melmerio.assessment.business.module.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.module.message.adapter.CommentAdapter;
import com.melmerio.assessment.business.module.message.adapter.MessageBaseAdapter;
import com.melmerio.assessment.business.module.message.model.CommentMessageModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class FXMsgCommentFragment extends FXMsgBaseFragment<CommentMessageModel.Response.Message> implements BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    public void onSuperViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Loads immediately only when the host flagged this page through setNeedLoadData before
        // the view was created; otherwise the base class's first visible hint triggers the load.
        if (isNeedLoadData()) {
            onRefresh();
        }
    }

    @Override
    protected MessageBaseAdapter<CommentMessageModel.Response.Message> createAdapter() {
        return new CommentAdapter(getContext(), this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Load-more is switched off during the refresh, so scrolling to the bottom cannot request
        // a page against a list that is being replaced; both callbacks switch it back on.
        getAdapter().setEnableLoadMore(false);
        requestCommentMsgs(0);
        // Cleared only after the request call: requestCommentMsgs reads isFirstLoad synchronously,
        // so the loading dialog shows for the very first refresh only.
        setFirstLoad(false);
    }

    @Override
    public void onLoadMoreRequested() {
        swipe_refresh.setEnabled(false);
        // The offset is the number of items already held; for example, 20 loaded messages ask for
        // the page that starts at 20.
        requestCommentMsgs(getAdapter().getData().size());
    }

    // 获取评论消息
    public void requestCommentMsgs(final int offset) {
        if (isFirstLoad()) {
            showLoadingDialog();
        }
        CommentMessageModel.Request request = new CommentMessageModel.Request(offset);
        ServiceLocator.getHttpService().execute(request, new Callback.EmptyCallback<CommentMessageModel.Response>() {
            @Override
            public void onSuccess(CommentMessageModel.Response data) {
                super.onSuccess(data);
                dismissLoadingDialog();
                swipe_refresh.setEnabled(true);
                swipe_refresh.setRefreshing(false);
                getAdapter().setEnableLoadMore(true);

                // Offset 0 marks a refresh, so the page replaces the list instead of being
                // appended to it.
                boolean refresh = offset == 0;
                if (data != null && !CollectionUtil.isEmpty(data.list)) {
                    if (refresh) {
                        getAdapter().setNewData(data.list);
                    } else {
                        getAdapter().addData(data.list);
                    }
                    getAdapter().loadMoreComplete();
                } else {
                    // An empty or missing page ends paging. On a refresh the old items are cleared
                    // first, so the empty view appears only when no items remain at all.
                    if (refresh) {
                        getAdapter().setNewData(new ArrayList<CommentMessageModel.Response.Message>());
                    }
                    getAdapter().loadMoreEnd();
                    if (getAdapter().getData().isEmpty()) {
                        setEmptyView();
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                dismissLoadingDialog();
                swipe_refresh.setEnabled(true);
                swipe_refresh.setRefreshing(false);
                // Marks the load-more footer as failed so the user can retry; the items already
                // loaded stay as they are.
                getAdapter().loadMoreFail();
                getAdapter().setEnableLoadMore(true);
            }
        });
    }

    @Override
    public boolean isType(String type) {
        return !TextUtils.isEmpty(type) && type.equals("comment");
    }

    @Override
    public String getType() {
        return "comment";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            List<CommentMessageModel.Response.Message> datas = getAdapter().getData();
            // 处理返回数据
            int position = -1;
            String commentId = null;
            boolean commentDel = false;
            boolean jump = true;
            // Both request codes read the same extras; any other code leaves position at -1, so
            // nothing below changes.
            switch (requestCode) {
                case REQUEST_ARTICLE_CODE:
                    position = data.getIntExtra("result_position", -1);
                    commentId = data.getStringExtra("result_comment_id");
                    commentDel = data.getBooleanExtra("result_comment_del", false);
                    jump = data.getBooleanExtra("result_jump", true);
                    break;
                case REQUEST_TREND_CODE:
                    position = data.getIntExtra("result_position", -1);
                    commentId = data.getStringExtra("result_comment_id");
                    commentDel = data.getBooleanExtra("result_comment_del", false);
                    jump = data.getBooleanExtra("result_jump", true);
                    break;
                default:
                    break;
            }
            // The position indexes the adapter's current list and is ignored when it falls outside
            // 0 to size-1.
            if (position >= 0 && position < datas.size()) {

                CommentMessageModel.Response.Message message = datas.get(position);
                // 是否跳转
                if (!jump) {
                    // A result that says not to jump marks this message as non-navigable and
                    // redraws the list.
                    message.jump = jump;
                    getAdapter().notifyDataSetChanged();
                } else {
                    // A deletion is applied only when the returned comment id is present, is not
                    // "0", and equals this message's comment_id, so a position that now holds a
                    // different message is left untouched.
                    if (commentDel && commentId != null && !"0".equals(commentId)) {
                        // 删除评论
                        if (commentId.equals(message.comment_id)) {
                            // jump is true on this path, so the message stays navigable but shows
                            // the deleted reason with its detail text emptied.
                            message.jump = jump;
                            message.reason = FXMsgBaseFragment.TOAST_COMMENT_DEL;
                            message.comment_detail = "";
                            // 刷新
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
