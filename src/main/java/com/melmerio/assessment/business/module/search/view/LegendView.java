/*
 * Legend entry made of a colored point and a label, inflated from fx_widget_legend. initData finds
 * the BadgeView point and the text view, and the two setters write into them, so the setters need
 * initData to have run first.
 */
package com.melmerio.assessment.business.module.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BadgeView;
import com.melmerio.assessment.view.BaseCustomView;

public class LegendView extends BaseCustomView {

    private BadgeView pointView;
    private TextView textView;

    public LegendView(Context context) {
        super(context);
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LegendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray ta) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_legend;
    }

    @Override
    protected void initData(Context context, View view) {
        pointView = view.findViewById(R.id.point);
        textView = view.findViewById(R.id.text);
    }

    /**
     * Hands the color straight to the point view's setColor; nothing is stored here.
     */
    public void setPointColor(int color) {
        pointView.setColor(color);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
