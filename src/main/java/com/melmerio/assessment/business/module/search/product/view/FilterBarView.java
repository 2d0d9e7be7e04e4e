/*
 * A bar view that inflates the product filter layout and keeps its tip, filter and count views
 * after inflation. Callers use it to set the evaluated-product count, show or hide the tip and
 * filter views, and attach their click listeners.
 */
package com.melmerio.assessment.business.module.search.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.ralvivan.library.widget.base.BaseCustomView;

public class FilterBarView extends BaseCustomView {

    View tipView;
    View filterView;
    TextView countView;

    public FilterBarView(Context context) {
        super(context);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void readAttributes(TypedArray typedArray) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_product_filter;
    }

    @Override
    protected void onViewInflated(Context context, View view) {
        // Fields are assigned only here, so every setter below throws NullPointerException if
        // called before this runs.
        tipView = view.findViewById(R.id.view_tip);
        filterView = view.findViewById(R.id.view_filter);
        countView = (TextView) view.findViewById(R.id.text_count);
    }

    public void setCount(int count) {
        // The count is spliced between two halves of a fixed Chinese label, so 12 shows as the
        // digits 12 inside it; no plural or locale handling applies.
        countView.setText("共评测" + count + "款商品");
    }

    public void setTipVisible(boolean visible) {
        tipView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFilterVisible(boolean visible) {
        filterView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTipClickListener(OnClickListener listener) {
        tipView.setOnClickListener(listener);
    }

    public void setOnFilterClickListener(OnClickListener listener) {
        filterView.setOnClickListener(listener);
    }
}
