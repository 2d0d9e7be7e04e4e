/*
 * Shows the user's own feedback with official replies in a pull-to-refresh list that pages by
 * offset. The first load and a pull-down request offset 0, which replaces the list, while
 * load-more requests at the count of type 1 entries and appends. requestFeedback cancels any
 * unfinished request before starting a new one. Its callback turns each response into a flat
 * sequence of feedback, reply and divider entities through buildItems.
 */
package com.melmerio.assessment.business.module.suggestion.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.base.model.DividerModel;
import com.melmerio.assessment.business.module.suggestion.mine.model.FXMyFeedbackModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnLoadMoreListener;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FXMyFeedbackActivity extends FXBaseActivity {

    private DdRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Only the latest request is kept; it is cancelled before a new one starts and on destroy.
     */
    private RequestHandle request;
    private FeedbackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_feedback_activity);
        refreshLayout = (DdRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.dd_refresh_content);

        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setLoadEnabled(true);
        refreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        refreshLayout.setLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestFeedback(nextPage());
            }
        });

        adapter = new FeedbackAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Fills the list when the screen opens, without waiting for a pull gesture.
        loadFirstPage();
    }

    // The offset of the next page is the number of own feedback items already shown
    private int nextPage() {
        return countMineItems();
    }

    /**
     * Counts only entities of type 1, the key FeedbackAdapter gives MineFeedbackProvider, rather
     * than the full list length, which also holds the replies and dividers that buildItems
     * inserts.
     */
    private int countMineItems() {
        int count = 0;
        List<MultiItemEntity> items = adapter.getData();
        if (CollectionUtil.isEmpty(items)) {
            return count;
        } else {
            for (MultiItemEntity entity : items) {
                if (entity.getItemType() == 1) {
                    count++;
                }
            }
            return count;
        }
    }

    private void loadFirstPage() {
        requestFeedback(0);
    }

    public void onLoadMore(@NonNull List<FXMyFeedbackModel.Item> items) {
        // Appends after the current entries, keeping what earlier pages built.
        adapter.addData(buildItems(items));
    }

    public void onRefresh(@NonNull List<FXMyFeedbackModel.Item> items) {
        // Replaces the whole list, dropping any pages loaded before.
        adapter.setNewData(buildItems(items));
    }

    /**
     * Flattens each feedback item into its own entity followed by its replies. A divider goes
     * between consecutive replies, a white spacer goes after the reply block, and a group divider
     * follows unless the item is last. For example, a non-last item with two replies yields mine,
     * reply, divider, reply, spacer and group divider, six entities in all.
     */
    private List<MultiItemEntity> buildItems(@NonNull List<FXMyFeedbackModel.Item> items) {
        List<MultiItemEntity> entities = new ArrayList<>();
        for (FXMyFeedbackModel.Item item : items) {
            FXMyFeedbackModel.MineModel mine = new FXMyFeedbackModel.MineModel();
            mine.id = item.id;
            mine.name = item.user_nickname;
            mine.content = item.content;
            mine.imgs = item.img_list;
            mine.date = item.create_time_str;
            entities.add(mine);
            if (!CollectionUtil.isEmpty(item.reply_list)) {
                for (FXMyFeedbackModel.Reply reply : item.reply_list) {
                    FXMyFeedbackModel.OfficialModel official = new FXMyFeedbackModel.OfficialModel();
                    official.id = reply.id;
                    official.name = reply.user_nickname;
                    official.content = reply.content;
                    official.date = reply.create_time_str;
                    entities.add(official);
                    // Skips the divider after the last reply, where the spacer added below follows
                    // instead.
                    if (item.reply_list.indexOf(reply) < item.reply_list.size() - 1) {
                        entities.add(new DividerModel(1, 0xFFE7E7E7, DensityUtil.dipToPx(15.0F), DensityUtil.dipToPx(15.0F)));
                    }
                }
                entities.add(new DividerModel(DensityUtil.dipToPx(15.0F), Color.WHITE));
            }
            // 除了最后一组反馈，每组反馈数据之间，都有分割
            if (items.indexOf(item) < items.size() - 1)
                entities.add(new DividerModel(DensityUtil.dipToPx(10.0F), 0xFFF5F5F5));
        }
        return entities;
    }

    private void requestFeedback(int offset) {
        // Offset 0 marks a refresh, which lets the callback choose between replacing and
        // appending.
        final boolean isRefresh = offset == 0;
        if (!AppUtil.isNetworkAvailable(this)) {
            ToastUtil.show(getString(R.string.fx_default_network_disable_tip));
            // Stops the refresh or load-more indicator even though no request is made.
            resetRefreshLayout();
            return;
        }

        // Cancels the older request so two page requests are not left running at once.
        if (request != null && !request.isFinished())
            request.cancel();

        showLoading();

        FXMyFeedbackModel.Request r = new FXMyFeedbackModel.Request(offset);
        request = ServiceLocator.getHttpService().fetchMyFeedback(r, new Callback.EmptyCallback<FXMyFeedbackModel.Response>() {
            @Override
            public void onSuccess(FXMyFeedbackModel.Response response) {
                hideLoading();
                resetRefreshLayout();
                // An empty or missing list leaves the shown entries unchanged, on refresh as well
                // as on load-more.
                if (response == null || CollectionUtil.isEmpty(response.list)) {
                    return;
                }
                if (isRefresh)
                    onRefresh(response.list);
                else
                    onLoadMore(response.list);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                resetRefreshLayout();
                hideLoading();
                // Only a failed first page swaps in the error view; a failed load-more keeps the
                // entries already shown.
                if (isRefresh)
                    getDecorViewDelegate().showErrorView(true, false, "");
            }
        });
    }

    public void resetRefreshLayout() {
        refreshLayout.setLoad(false);
        refreshLayout.setRefresh(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels an unfinished request when the screen is destroyed.
        if (request != null && !request.isFinished())
            request.cancel();
    }

    @Override
    protected String getCustomerTitle() {
        // Title text for the title bar that isNeedTitleBar turns on.
        return "我的建议与反馈";
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }
}
