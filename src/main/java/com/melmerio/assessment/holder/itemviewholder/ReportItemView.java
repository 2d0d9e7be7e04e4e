/*
 * Binds one ReportModel into a recycled report row and opens the report when the row is tapped.
 * onViewCreated caches the five child views, and onBindViewHolder copies the image, title,
 * abstract, agency and category into them on each bind. onItemClick logs an analytics event with
 * detail_url and then starts FXWebViewActivity on it.
 */
package com.melmerio.assessment.holder.itemviewholder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.model.ReportModel;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;
import com.melmerio.assessment.view.ScaleImageView;
import com.melmerio.assessment.view.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.HashMap;
import java.util.Map;

public class ReportItemView extends ItemViewHolder<ReportModel> {
    private TextView mReportNameTV;
    private TextView mReportDesTV;
    private ScaleImageView mReportImageIV;
    private TextView mReportPubTV;
    private TextView mReportLabelTV;


    public ReportItemView(Context context, @Nullable RecyclerView recyclerView) {
        super(context, recyclerView, R.layout.fx_fragment_report_list_item);
    }

    @Override
    protected void onBindViewHolder(int position, ReportModel item) {
        ImageHunter.with(getContext()).placeholder(R.drawable.fx_image_placeholder_report).load(item.image_url).into(mReportImageIV);
        mReportDesTV.setText(item.article_abstract);
        mReportNameTV.setText(item.title);
        mReportPubTV.setText(item.agency);
        // The category is wrapped in "#" on both sides: a category_name of "X" shows as "#X#", and
        // a null name shows as "#null#" through string concatenation.
        mReportLabelTV.setText("#" + item.category_name + "#");

    }

    /**
     * Uses the same event id and the same "url" extra key as the product rows, so the web activity
     * receives both kinds of item the same way.
     */
    @Override
    protected void onItemClick(int position, ReportModel item) {
        //添加统计 BI
        Map<String, String> map = new HashMap<>();
        map.put("url", item.detail_url);
        AnalysisAgent.onEvent(getContext(), "2101", map);
        Intent intent = new Intent(getContext(), FXWebViewActivity.class);
        intent.putExtra("url", item.detail_url);
        getContext().startActivity(intent);
    }

    @Override
    protected void onViewCreated(View view) {
        mReportNameTV = (TextView) view.findViewById(R.id.report_name);
        mReportDesTV = (TextView) view.findViewById(R.id.report_des);
        mReportImageIV = (ScaleImageView) view.findViewById(R.id.report_image);
        mReportPubTV = (TextView) view.findViewById(R.id.report_pub);
        mReportLabelTV = (TextView) view.findViewById(R.id.report_label);
    }
}
