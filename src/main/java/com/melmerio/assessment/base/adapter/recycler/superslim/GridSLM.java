package com.melmerio.assessment.base.adapter.recycler.superslim;

import android.view.ViewGroup;

/**
 * Grid section of the LayoutManager; only its row LayoutParams are used.
 */
public class GridSLM {

    public static class LayoutParams extends LayoutManager.LayoutParams {

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            return source instanceof LayoutParams ? (LayoutParams) source : new LayoutParams(source);
        }
    }
}
