/*
 * A single no-argument callback method, onRefresh, with no return value.
 */
package com.lorbebex.library.widget.refresh;

public interface OnRefreshListener {

    void onRefresh();
}
