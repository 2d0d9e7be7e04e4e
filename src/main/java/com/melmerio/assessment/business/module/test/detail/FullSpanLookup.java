package com.melmerio.assessment.business.module.test.detail;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Image cells (type 9010) take one of the three columns; every other row spans the full width.
 */
class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {

    private final RecyclerView.Adapter adapter;

    FullSpanLookup(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) == 9010 ? 1 : 3;
    }
}
