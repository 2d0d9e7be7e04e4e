/*
 * Base for quick adapters that install CustomLoadMoreView as the load-more view when constructed;
 * subclasses supply the item layout and binding.
 */
package com.melmerio.assessment.base.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public LoadMoreQuickAdapter(int layoutResId) {
        super(layoutResId);
        initLoadMoreView();
    }

    private void initLoadMoreView() {
        setLoadMoreView(new CustomLoadMoreView());
    }
}
