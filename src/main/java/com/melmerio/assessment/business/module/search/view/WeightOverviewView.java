/*
 * Custom view that draws a pie chart of weights, shows a two-column colour legend and a
 * description, and opens a weight-editing page when tapped. initData looks up the child views from
 * the inflated root and wires the tap handler. The setters then write into those views, so they
 * rely on initData having run first. setLegends passes the same list to buildPieSlices and to the
 * legend columns, so slice and legend colours match. projectId is only read at tap time.
 */
package com.melmerio.assessment.business.module.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.model.WeightInfo;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.view.BaseCustomView;
import com.ralvivan.library.widget.chart.pie.DefaultPieEntry;
import com.ralvivan.library.widget.chart.pie.PieEntry;
import com.ralvivan.library.widget.chart.pie.PieView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WeightOverviewView extends BaseCustomView {
    private View weightView;
    private TextView descView;
    private LinearLayout leftLegendLayout;
    private LinearLayout rightLegendLayout;
    private PieView pieView;

    private String projectId;
    private String categoryId;

    public WeightOverviewView(Context context) {
        super(context);
    }

    public WeightOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightOverviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        // An empty array asks for no styleable attributes, so initAttributes has nothing to read.
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray attributes) {
    }

    @Override
    protected int getLayout() {
        return R.layout.fx_search_weight_overview;
    }

    @Override
    protected void initData(Context context, View root) {
        weightView = root.findViewById(R.id.weight_view);
        descView = (TextView) root.findViewById(R.id.text_desc);
        leftLegendLayout = (LinearLayout) root.findViewById(R.id.layout_legend_left);
        rightLegendLayout = (LinearLayout) root.findViewById(R.id.layout_legend_right);
        pieView = (PieView) root.findViewById(R.id.pie_view);
        // The 12dp centre text size is converted to pixels for the current screen density.
        pieView.setCenterTextSize(DensityUtil.dp2px(12.0F));
        weightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // projectId is read when the tap happens, so a setProjectId call made after
                // initData still takes effect; if it was never set, the bundle carries null.
                gotoWeightEdit(projectId);
            }
        });
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setLegends(List<WeightInfo.Weight> weights) {
        // A null or empty list leaves the chart and both legend columns untouched. Otherwise both
        // columns are cleared first, so repeated calls replace the legends instead of stacking
        // them.
        if (!CollectionUtil.isEmpty(weights)) {
            pieView.setPieData(buildPieSlices(weights));
            leftLegendLayout.removeAllViews();
            rightLegendLayout.removeAllViews();

            for (int i = 0; i < weights.size(); i++) {
                WeightInfo.Weight weight = weights.get(i);
                LegendView legendView = new LegendView(getContext());
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse, which would abort the whole loop.
                legendView.setPointColor(Color.parseColor(weight.color));
                legendView.setText(weight.name);
                // Even indexes go to the left column and odd ones to the right: with five weights,
                // the left gets 0, 2 and 4 and the right gets 1 and 3.
                if (i % 2 == 0) {
                    leftLegendLayout.addView(legendView);
                } else {
                    rightLegendLayout.addView(legendView);
                }
            }
        }
    }

    private List<PieEntry> buildPieSlices(List<WeightInfo.Weight> weights) {
        List<PieEntry> slices = new ArrayList<>();
        for (WeightInfo.Weight weight : weights) {
            // The weight is scaled by 100 through BigDecimal before narrowing to float, so a
            // weight of 0.35 becomes a slice value of about 35.
            float value = new BigDecimal(weight.weight).multiply(new BigDecimal(100)).floatValue();
            slices.add(new DefaultPieEntry(value, weight.name, Color.parseColor(weight.color)));
        }
        return slices;
    }

    public void gotoWeightEdit(String projectId) {
        Bundle bundle = new Bundle();
        // The target page gets only the project id, under the key "id"; categoryId is not passed
        // on.
        bundle.putString("id", projectId);
        PageRouter.getInstance().open(getContext(), "FXCategoryWeight", bundle);
    }
}
