package com.lorbebex.library.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lorbebex.library.widget.R;

/**
 * Holds a scrolling content child (id dd_refresh_content, else the first child) with an optional
 * header (dd_refresh_header) above it and footer (dd_refresh_footer) below it. Pulling the content
 * down past the pull trigger height and releasing starts a refresh; pulling it up past the load
 * trigger height starts a load. setRefresh(true) / setLoad(true) start them without a pull.
 */
public class DdRefreshLayout extends FrameLayout {

    private View content;
    private View header;
    private View footer;
    private View emptyView;
    private final int pullTrigger;
    private final int loadTrigger;
    private final int touchSlop;
    private boolean refreshEnabled;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadListener;

    // after a refresh or load the empty view shows while the list has no rows
    private final Runnable emptyCheck = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter adapter = content instanceof RecyclerView ? ((RecyclerView) content).getAdapter() : null;
            emptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    };

    public DdRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultTrigger = (int) (60 * getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DdRefreshLayout);
        pullTrigger = a.getDimensionPixelSize(R.styleable.DdRefreshLayout_dd_pull_trigger_height, defaultTrigger);
        loadTrigger = a.getDimensionPixelSize(R.styleable.DdRefreshLayout_dd_load_trigger_height, defaultTrigger);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.dd_refresh_header);
        footer = findViewById(R.id.dd_refresh_footer);
        content = findViewById(R.id.dd_refresh_content);
        for (int i = 0; content == null && i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i) != footer) {
                content = getChildAt(i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the header sits just above the top edge and the footer just below the bottom edge
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), getWidth(), 0);
        }
        if (footer != null) {
            footer.layout(0, getHeight(), getWidth(), getHeight() + footer.getMeasuredHeight());
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setLoadListener(OnLoadMoreListener listener) {
        this.loadListener = listener;
    }

    /**
     * Shown over the content when a refresh or load ends and the content list has no rows.
     */
    public void setEmptyView(int layoutResId) {
        emptyView = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        emptyView.setVisibility(GONE);
        addView(emptyView);
    }

    /**
     * true shows the header in its refreshing state and calls the refresh listener; false ends the
     * refresh.
     */
    public void setRefresh(boolean refresh) {
        if (refresh == refreshing) {
            // a first load ends here without a pull; the empty view follows its rows too
            if (!refresh && emptyView != null) {
                post(emptyCheck);
            }
            return;
        }
        refreshing = refresh;
        if (!refresh) {
            settle();
            return;
        }
        scrollTo(0, -pullTrigger);
        if (header instanceof RefreshIndicator) {
            ((RefreshIndicator) header).onRefreshing();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * true shows the footer in its loading state and calls the load listener; false ends the load.
     */
    public void setLoad(boolean load) {
        if (load == loading) {
            return;
        }
        loading = load;
        if (!load) {
            settle();
            return;
        }
        scrollTo(0, loadTrigger);
        if (footer instanceof RefreshIndicator) {
            ((RefreshIndicator) footer).onLoading();
        }
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    private void settle() {
        scrollTo(0, 0);
        if (header instanceof RefreshIndicator) {
            ((RefreshIndicator) header).onReset();
        }
        if (footer instanceof RefreshIndicator) {
            ((RefreshIndicator) footer).onReset();
        }
        if (emptyView != null) {
            post(emptyCheck);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loading && content != null) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && refreshEnabled && !content.canScrollVertically(-1)
                    || dy < -touchSlop && loadEnabled && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // the content follows half the finger's travel
                int pull = (int) ((ev.getY() - downY) / 2);
                if (pull > 0 && !refreshEnabled || pull < 0 && !loadEnabled) {
                    pull = 0;
                }
                scrollTo(0, -pull);
                View indicator = pull > 0 ? header : footer;
                int trigger = pull > 0 ? pullTrigger : loadTrigger;
                if (indicator instanceof RefreshIndicator) {
                    ((RefreshIndicator) indicator).onPull(trigger, pull, trigger);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (-getScrollY() >= pullTrigger) {
                    setRefresh(true);
                } else if (getScrollY() >= loadTrigger) {
                    setLoad(true);
                } else {
                    settle();
                }
                break;
        }
        return true;
    }
}
