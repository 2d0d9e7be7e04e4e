/*
 * A single no-argument callback method, onLoadMore, with no return value.
 */
package com.lorbebex.library.widget.refresh;

public interface OnLoadMoreListener {

    void onLoadMore();
}
