/*
 * Drives paging for a list: it keeps a refresh state and a load state, asks a PageListener to
 * refresh or to load a page, and shows the load state on a LoaderFooter. As updateFooter maps the
 * load state, 2 is loading, 1 idle, 0 ended and -1 failed; refresh state 1 means refreshing. A
 * PageCounter tracks page numbers, and each finished refresh resets it.
 */
package com.melmerio.assessment.lib.load;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.DefaultLoaderFooterView;
import com.fenvolin.lib.statistics.util.ErrorLogger;

public abstract class PageLoader {

    private View container;
    private SwipeRefreshLayout refreshLayout;
    private View footerView;
    private int refreshState = 0;
    /**
     * Starts idle, so the first scroll near the end can start a load.
     */
    private int loadState = 1;
    private boolean loadEnabled = true;
    private PageListener listener;
    private PageCounter counter = new PageCounter();
    private Interceptor interceptor;

    protected PageLoader(View container) {
        this.container = container;
    }

    /**
     * Only a RecyclerView is supported; any other view throws.
     */
    private static PageLoader createLoader(View recyclerView) {
        if (recyclerView instanceof RecyclerView) {
            return new RecyclerPageLoader((RecyclerView) recyclerView);
        }
        throw new RuntimeException("类型:" + recyclerView.getClass() + " 未匹配到PageLoader!");
    }

    public static Builder builder(View view) {
        return new Builder(view);
    }

    /**
     * A null layout is allowed; the swipe gesture goes through refresh(), the same path as a
     * manual refresh.
     */
    protected void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        if (this.refreshLayout != null) {
            this.refreshLayout.setColorSchemeColors(refreshLayout.getResources().getColor(R.color.theme_light));
            this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    PageLoader.this.refresh();
                }
            });
        }
    }

    /**
     * The footer must implement LoaderFooter or the cast throws.
     */
    protected void bindFooter(View footer) {
        this.footerView = footer;
        ((LoaderFooter) this.footerView).setPageLoader(this);
    }

    protected View getFooter() {
        return footerView;
    }

    protected PageListener getListener() {
        return listener;
    }

    /**
     * 设置刷新状态 ，正在刷新期间 无法加载更多
     */
    public void setRefreshState(int state) {
        // Repeating the current state is logged and ignored, so onRefresh is not called twice for
        // one refresh.
        if (refreshState == state) {
            ErrorLogger.log("refreshing state unchange");
            return;
        }
        refreshState = state;
        applyRefreshState(state);
    }

    /**
     * 应用 刷新状态
     */
    private void applyRefreshState(int state) {
        // Leaving state 1 stops the spinner. State 0 also resets the count to -1 and brings it
        // back to 0, through requestLoad(1) when loading had ended or directly otherwise, so the
        // next load asks for page 1.
        if (state == 1) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            if (getListener() != null) {
                getListener().onRefresh();
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (state == 0) {
                counter.reset();
                if (isLoadState(0)) {
                    requestLoad(1);
                } else {
                    counter.increment();
                }
            }
        }
    }


    /**
     * 是否为某一刷新状态
     */
    public boolean isRefreshState(int state) {
        return refreshState == state;
    }

    /**
     * 设置 刷新是否可用
     */
    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    /**
     * 主动刷新
     */
    public void refresh() {
        setRefreshState(1);
    }


    /**
     * 设置正在加载,刷新时无法加载更多 加载失败 并点击footer重试 默认为空闲状态
     */
    public void requestLoad(int state) {
        // Only a move to loading is blocked, when loading is disabled or a refresh is running; a
        // repeated state is ignored.
        if (!isLoadEnabled() && state == 2) {
            ErrorLogger.log("loading is disable");
            return;
        }
        if (isRefreshState(1) && state == 2) {
            ErrorLogger.log("正在刷新");
            return;
        }
        if (loadState == state) {
            ErrorLogger.log("loading state unchange");
            return;
        }
        loadState = state;
        dispatchLoad(loadState);
    }

    /**
     * Loading asks for counter.next() without counting; only a return to idle advances the count.
     * Example: count 0 gives onLoad(1), idle then makes it 1, and the next load asks for page 2. A
     * failure keeps the count, so a retry asks for the same page.
     */
    private void dispatchLoad(int state) {
        updateFooter(state);
        if (state == 2) {
            if (getListener() != null) {
                getListener().onLoad(counter.next());
            }
        } else if (state == 1) {
            counter.increment();
        }
    }

    /**
     * Without a footer nothing is shown; unknown states leave the footer as it is.
     */
    private void updateFooter(int state) {
        LoaderFooter footer = (LoaderFooter) getFooter();
        if (footer == null) return;
        if (state == 2) {
            footer.onLoading();
        } else if (state == 0) {
            footer.onLoadingEnd();
        } else if (state == -1) {
            footer.onLoadingFail();
        } else if (state == 1) {
            footer.onLoadingIdle();
        }
    }


    /**
     * 判断当前是否是 某一加载状态
     */
    public boolean isLoadState(int state) {
        return loadState == state;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    public void hideFooter(){
        if(footerView!=null){
            ((LoaderFooter)footerView).hideFooterTip();
        }
    }
    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    /**
     * 尝试加载
     */
    protected boolean tryRetry() {
        // An interceptor returning true takes over and the state stays; otherwise only a failed
        // load is restarted.
        boolean retry = false;
        if (interceptor != null) {
            retry = interceptor.intercept();
        }
        if (!retry && isLoadState(-1)) {
            requestLoad(2);
        }
        return retry;
    }

    protected abstract void attach();

    public interface Interceptor {
        boolean intercept();

    }

    /**
     * Starts at -1, so a new loader's first load asks for page 0, while loads after a refresh
     * start at page 1.
     */
    private class PageCounter {
        int count;

        public PageCounter() {
            reset();
        }

        void increment() {
            count++;
        }

        int next() {
            return count + 1;
        }

        void reset() {
            count = -1;
        }
    }


    public static class Builder {
        private View recyclerView;
        private SwipeRefreshLayout refreshLayout;
        private PageListener listener;
        private View footerView;

        Builder(View recyclerView) {
            if (recyclerView == null) {
                throw new IllegalArgumentException("recyclerView == null");
            }
            this.recyclerView = recyclerView;
        }

        public Builder bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
            return this;
        }

        public Builder setListener(PageListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The refresh layout, footer and listener are set before the subclass attach(), which
         * reads the footer; without a footer view a DefaultLoaderFooterView is used.
         */
        public PageLoader attach() {
            PageLoader loader = createLoader(recyclerView);
            loader.bindRefreshLayout(refreshLayout);
            loader.bindFooter(footerView != null ? footerView : new DefaultLoaderFooterView(recyclerView.getContext()));
            loader.listener = listener;
            loader.attach();
            return loader;
        }

    }
}
