/*
 * Shared base for the paged message lists. It inflates a swipe-to-refresh layout around a
 * RecyclerView, builds the subclass's adapter, and registers itself as both the pull-to-refresh
 * listener and the adapter's load-more listener. Subclasses supply the adapter, a type string and
 * the real onRefresh. The base decides when that refresh runs: either from the view-created hook
 * or the first time the page becomes visible. The firstLoad and needLoadData flags are shared
 * state that subclasses read and set, and every resume posts the page type on the event bus.
 */
package com.melmerio.assessment.business.module.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.EventBusHelper;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.message.adapter.MessageBaseAdapter;
import com.melmerio.assessment.business.module.message.text.StringHolder;

public abstract class FXMsgBaseFragment<T> extends FXBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    protected SwipeRefreshLayout swipe_refresh;
    protected RecyclerView recycler;

    private MessageBaseAdapter adapter;

    /**
     * Request codes that subclasses match in onActivityResult when a detail screen returns with a
     * result.
     */
    public static final int REQUEST_ARTICLE_CODE = 100;
    public static final int REQUEST_TREND_CODE = 101;
    /**
     * Reason text that the comment subclass writes into a message whose comment came back as
     * deleted.
     */
    public static final String TOAST_COMMENT_DEL = "该评论已删除";


    // 是否需要加载数据
    private boolean needLoadData = false;
    // 界面是否创建
    private boolean viewCreated = false;
    // 是否首次加载
    private boolean firstLoad = true;

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_fragemnt_message, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.theme_light));

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // getAdapter returns null until this line runs, because the adapter is created here,
        // before the load-more listener and the recycler binding that need it.
        adapter = createAdapter();
        adapter.setOnLoadMoreListener(this, recycler);
        adapter.setEnableLoadMore(true);
        recycler.setAdapter(adapter);

        // Set before the subclass hook, so a visibility hint that arrives from now on can trigger
        // the first refresh.
        viewCreated = true;

        onSuperViewCreated(view, savedInstanceState);
    }

    public abstract void onSuperViewCreated(View view, @Nullable Bundle savedInstanceState);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Refreshes only on the first visible showing after the view exists; subclasses clear
            // firstLoad in onRefresh, so later page switches do not reload. If the hint arrives
            // before onViewCreated, nothing happens here, and loading then depends on needLoadData
            // in the subclass hook.
            if (viewCreated && adapter != null && recycler != null && firstLoad) {
                onRefresh();
            }
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        onRefresh();
    }

    /**
     * Empty here; each subclass overrides it to request offset 0 and replace its list.
     */
    @Override
    public void onRefresh() {

    }

    protected void setEmptyView() {
        adapter.setEmptyView(R.layout.fx_message_empty_view);
    }

    protected MessageBaseAdapter<T> getAdapter() {
        return adapter;
    }

    public void setNeedLoadData(boolean needLoadData) {
        this.needLoadData = needLoadData;
    }

    public boolean isNeedLoadData() {
        return needLoadData;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    protected abstract MessageBaseAdapter<T> createAdapter();

    public abstract String getType();

    public abstract boolean isType(String type);

    /**
     * Posts a StringHolder carrying the page type, such as "comment", to event-bus subscribers.
     */
    protected void refreshRedPoint(String type) {
        EventBusHelper.post(new StringHolder(type));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRedPoint(getType());
    }

}
