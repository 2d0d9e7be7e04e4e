package com.lorbebex.library.widget.refresh;

/**
 * A header or footer view of DdRefreshLayout that follows the pull.
 */
public interface RefreshIndicator {

    /**
     * pullDistance is positive when pulled down and negative when pulled up; releasing it beyond
     * triggerHeight (also passed as refreshDistance) starts the refresh or the load.
     */
    void onPull(int triggerHeight, int pullDistance, int refreshDistance);

    void onRefreshing();

    void onLoading();

    void onReset();
}
