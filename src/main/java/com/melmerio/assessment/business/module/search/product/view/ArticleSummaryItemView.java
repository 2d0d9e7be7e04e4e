/*
 * Inflates the article summary item layout and finds its title, label and divider views once
 * inflation is done. Its setters then fill those views. The label and divider share one
 * visibility, so an empty label hides the divider too.
 */
package com.melmerio.assessment.business.module.search.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.ralvivan.library.widget.base.BaseCustomView;

public class ArticleSummaryItemView extends BaseCustomView {

    TextView titleView;
    TextView labelView;
    View dividerView;

    public ArticleSummaryItemView(Context context) {
        super(context);
    }

    public ArticleSummaryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleSummaryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * No custom attributes are declared, so readAttributes below has nothing to read.
     */
    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void readAttributes(TypedArray typedArray) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_article_summary_item;
    }

    @Override
    protected void onViewInflated(Context context, View view) {
        // These fields stay null until this method runs, so setLabel and setTitle must be called
        // only after inflation.
        dividerView = view.findViewById(R.id.view_divider);
        labelView = (TextView) view.findViewById(R.id.text_label);
        titleView = (TextView) view.findViewById(R.id.text_title);
    }

    public void setLabel(String label) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the label and divider; the old
        // text stays in the hidden view.
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        } else {
            labelView.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
            labelView.setText(label);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
