/*
 * Shows one user's comments as a refreshable list, loaded from "fxx/user_comment/list" and paged
 * by a time cursor. initIntent takes the user id. getParams builds each query from that id and
 * lastTime. makeRequest sends the query, advances the cursor on a non-empty page and hands the
 * result to handleAfterLoadData. fillData turns each ItemBean into a CommentItem row. Tapping a
 * row that has a link opens it in the "FXWebView" page.
 */
package com.melmerio.assessment.business.module.comment.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.FXListAbsActivity;
import com.melmerio.assessment.business.module.comment.model.FXCommentUserModel;
import com.melmerio.assessment.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FXCommentUserActivity extends FXListAbsActivity<FXCommentUserModel, CommentItem> {
    @Override
    protected String getCustomerTitle() {
        return "我的评论";
    }

    private String userId;

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.fx_common_layout_refresh;
    }

    @Override
    protected boolean initIntent(Intent intent) {
        userId = intent.getStringExtra("id");
        // A missing or empty "id" extra yields false, and getParams never runs without a uid.
        return !TextUtils.isEmpty(userId);
    }

    /**
     * Time cursor for paging: 0 asks for the newest page. It changes only when a page brings
     * comments, so an empty page keeps the previous cursor.
     */
    private long lastTime = 0;

    @Override
    protected Map<String, String> getParams(int action) {
        // Action 0 restarts from cursor 0, and other actions continue from lastTime. Example: the
        // first load sends time=0, the response carries time=T, and the next load sends time=T.
        if (action == 0) {
            lastTime = 0;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", userId);
        map.put("time", String.valueOf(lastTime));
        map.put("page_size", String.valueOf(20));
        return map;
    }

    @Override
    protected String getProxyAddress() {
        return "fxx/user_comment/list";
    }

    @Override
    protected BaseListAdapter<CommentItem> makeAdapter() {
        // The adapter starts with rows from getFakeData(3, 0). fillData with action 0 clears them
        // before real rows are added.
        FXCommentUserAdapter adapter = new FXCommentUserAdapter(this, getFakeData(3, 0));
        adapter.setClickListener(new FXCommentUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommentItem item) {
                // The adapter calls this only for items whose canOpenArticle() is true. An empty
                // link still opens nothing.
                if (!TextUtils.isEmpty(item.linkUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.linkUrl);
                    bundle.putBoolean("is_need_back", true);
                    bundle.putBoolean("is_need_share", true);
                    PageRouter.getInstance().open(FXCommentUserActivity.this, "FXWebView", bundle);
                }
            }
        });
        return adapter;
    }

    @Override
    protected CommentItem makeFakeItem(int start, int position, Random random) {

        // Fake row: title and body carry the position, and the time text is random.nextInt(60), so
        // it ranges from 0 to 59 minutes ago.
        return new CommentItem(start, "这就是title" + position,
                "http://img5.imgtn.bdimg.com/it/u=3207918918,1603422585&fm=26&gp=0.jpg", "这是body: " + position,
                random.nextInt(60) + "分钟前");
    }

    @Override
    protected RequestHandle makeRequest(final int action) {
        return ApiExecutor.getInstance().execute(getRequestUrl(), getParams(action), new Callback.EmptyCallback<FXCommentUserModel>() {

            @Override
            public void onSuccess(FXCommentUserModel model) {
                super.onSuccess(model);
                // A null model or an empty list leaves lastTime unchanged, so a later load asks
                // for the same cursor again.
                if (model != null && !CollectionUtil.isEmpty(model.comment_list)) {
                    lastTime = model.time;
                }
                handleAfterLoadData(true, action, model);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                // Failure passes a null model, with false as the success flag.
                handleAfterLoadData(false, action, null);
            }
        });
    }

    @Override
    protected void fillData(FXCommentUserModel data, int action) {
        // The clear comes before the empty check, so a refresh that returns nothing leaves the
        // list empty instead of showing stale rows.
        if (action == 0) {
            getAdapter().clearItems();
        }
        if (data == null || data.comment_list == null || data.comment_list.isEmpty()) {
            return;
        }
        List<CommentItem> list = new ArrayList<>();
        int index = 0;
        // status starts at 1 and changes only for items with an article. An item without one takes
        // the status of the last earlier item on this page that had one, or 1.
        int status = 1;
        for (FXCommentUserModel.ItemBean bean : data.comment_list) {
            String imgUrl = null;
            String linkUrl = null;
            String title = null;
            String hint = null;
            if (bean.article != null) {
                imgUrl = bean.article.img_url;
                linkUrl = bean.article.link_url;
                title = bean.article.title;
                status = bean.article.status;
                hint = bean.article.hint;
            }
            // index counts from 0 on every page, so this first argument repeats across pages
            // rather than running through the whole list.
            list.add(new CommentItem(index++, bean.content, imgUrl, title, bean.comment_time, linkUrl, status, hint));
        }
        getAdapter().addItems(list);
    }
}
