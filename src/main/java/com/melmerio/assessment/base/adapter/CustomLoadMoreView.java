package com.melmerio.assessment.base.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.melmerio.assessment.R;

/**
 * The app's load-more footer: a loading row, a failed row that retries on tap, and an end row.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.fx_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
