/*
 * Shows one evaluation report card: an image loaded through ImageHunter with a placeholder, and an
 * optional tag label. onViewCreated looks up the views, and onBindViewHolder fills them from the
 * model's DeepReportModel. onItemClick sends analytics event "2101" with the report's title, id
 * and the given position, then opens the report's detail URL in "FXWebView" with sharing enabled.
 */
package com.melmerio.assessment.business.module.cover.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.business.module.cover.model.CoverModel;
import com.melmerio.assessment.business.module.cover.model.DeepReportModel;
import com.melmerio.assessment.view.ScaleImageView;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.HashMap;
import java.util.Map;

public class DeepReportItemHolder extends ItemViewHolder<CoverModel>{

    private ScaleImageView deepReportImageIV;
    private TextView deepReportJXTV;
    private View mTopSpaceV;

    public DeepReportItemHolder(Context context, @Nullable RecyclerView recyclerView) {
        super(context, recyclerView, R.layout.fx_cover_deepreport_item);
    }

    @Override
    protected void onBindViewHolder(int position, CoverModel model) {
        // A null model skips the bind, and the views keep whatever an earlier bind put in them.
        if (model == null) {
            return;
        }
        DeepReportModel deepReportModel = model.deepReportModel;
        // With no report data nothing is updated, so a recycled holder keeps its previous image
        // and tag.
        if (deepReportModel != null) {
            // The placeholder drawable is shown in the image view until the image at image_url has
            // loaded.
            ImageHunter.with(getContext())
                    .placeholder(R.drawable.fx_image_placeholder_report)
                    .load(deepReportModel.image_url)
                    .into(deepReportImageIV);
            //精选
            if (deepReportModel.tag != null && !TextUtils.isEmpty(deepReportModel.tag.name)) {
                // The label is shown only when a tag exists and its name is not empty. Otherwise
                // it is set to GONE, so a recycled row shows no stale tag and the label takes up
                // no space.
                deepReportJXTV.setVisibility(View.VISIBLE);
                deepReportJXTV.setText(deepReportModel.tag.name);
            } else {
                deepReportJXTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onViewCreated(View itemView) {
        deepReportImageIV = (ScaleImageView) itemView.findViewById(R.id.cover_item_deepreport_image);
        deepReportJXTV = (TextView) itemView.findViewById(R.id.cover_item_deepreport_jingxuan);
        mTopSpaceV = itemView.findViewById(R.id.top_space);
    }

    @Override
    protected void onItemClick(int position, CoverModel model) {
        // Nothing is logged or opened when there is no report data. The report id is sent twice:
        // once in the analytics map and once as extra_analysis_id for the page.
        DeepReportModel deepReportModel = model.deepReportModel;
        if (deepReportModel != null) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("title", deepReportModel.title);
            stringMap.put("reportID", Integer.toString(deepReportModel.id));
            stringMap.put("position", Integer.toString(position));
            stringMap.put("action_name", "首页-查看评测报告");
            AnalysisAgent.sendEvent(getContext(), "2101", stringMap);
            Bundle bundle = new Bundle();
            bundle.putString("url", deepReportModel.detail_url);
            bundle.putString("share_ifr", "reportdetail");
            bundle.putBoolean("is_need_share", true);
            bundle.putString("extra_analysis_id", Integer.toString(deepReportModel.id));
            PageRouter.getInstance().open(getContext(), "FXWebView", bundle);
        }
    }

}
