/*
 * Shows a deep report card in a child row holder: onViewCreated caches the image and text views,
 * onBindViewHolder fills them from a CoverModel's deepReportModel, and onItemClick opens the
 * report. The image is loaded through ImageHunter with a report placeholder drawable, the two
 * counts are shown as plain integers, and the tag label appears only when the report has a named
 * tag.
 */
package com.melmerio.assessment.holder.itemviewholder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.model.CoverModel;
import com.melmerio.assessment.model.DeepReportModel;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;
import com.melmerio.assessment.view.ScaleImageView;
import com.melmerio.assessment.view.recycler.holders.ChildViewHolder;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.HashMap;
import java.util.Map;

public class DeepReportItemHolder extends ChildViewHolder<Integer, CoverModel> {

    private ScaleImageView deepReportImageIV;
    private TextView deepReportDesTV;
    private TextView deepReportProCountTV;
    private TextView deepReportTestCountTV;
    private TextView deepReportPublishPlaceTV;
    private TextView deepReportPublishTimeTV;
    private TextView deepReportJXTV;

    public DeepReportItemHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent, R.layout.fx_cover_deepreport_item);
    }

    @Override
    protected void onViewCreated(View view) {
        // All seven lookups run once here; binding only writes into these cached fields.
        deepReportImageIV = (ScaleImageView) view.findViewById(R.id.cover_item_deepreport_image);
        deepReportDesTV = (TextView) view.findViewById(R.id.cover_item_deepreport_des);
        deepReportProCountTV = (TextView) view.findViewById(R.id.cover_item_deepreport_pro_count);
        deepReportTestCountTV = (TextView) view.findViewById(R.id.cover_item_deepreport_test_count);
        deepReportPublishPlaceTV = (TextView) view.findViewById(R.id.cover_item_deepreport_pub);
        deepReportPublishTimeTV = (TextView) view.findViewById(R.id.cover_item_deepreport_time);
        deepReportJXTV = (TextView) view.findViewById(R.id.cover_item_deepreport_jingxuan);
    }

    @Override
    protected void onBindViewHolder(int groupIdx, int childIdx, Integer key, int position, CoverModel value) {
        // A null CoverModel, or a null deepReportModel below, returns without touching the views,
        // so they keep whatever the previous bind set.
        if (value == null) {
            return;
        }
        DeepReportModel deepReportModel = value.deepReportModel;
        if (deepReportModel != null) {
            ImageHunter.with(getContext()).placeholder(R.drawable.fx_image_placeholder_report).load(deepReportModel.image_url).into(deepReportImageIV);
            deepReportDesTV.setText(deepReportModel.article_abstract);
            // Integer.toString is needed because setText with a bare int would be taken as a
            // string resource id; item_num 12 shows as "12".
            deepReportProCountTV.setText(Integer.toString(deepReportModel.item_num));
            deepReportTestCountTV.setText(Integer.toString(deepReportModel.property_num));
            deepReportPublishPlaceTV.setText(deepReportModel.agency);
            deepReportPublishTimeTV.setText(deepReportModel.publish_time);
            // Both branches set visibility, so a recycled card never keeps the label from an
            // earlier report; a tag whose name is null or empty hides the label just like a
            // missing tag.
            if (deepReportModel.tag != null && !TextUtils.isEmpty(deepReportModel.tag.name)) {
                deepReportJXTV.setVisibility(View.VISIBLE);
                deepReportJXTV.setText(deepReportModel.tag.name);
            } else {
                deepReportJXTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onItemClick(int groupIdx, int childIdx, Integer key, int position, CoverModel value) {
        // Clicking a card with a report passes its detail_url to AnalysisAgent.sendEvent with "2101" and opens it in
        // the web view. Without a report, the click does nothing.
        DeepReportModel deepReportModel = value.deepReportModel;
        if (deepReportModel != null) {
            Map<String, String> map = new HashMap<>();
            // The same detail_url goes into the analytics map under "url" and into the intent
            // extra, so the event names the page that opens.
            map.put("url", deepReportModel.detail_url);
            AnalysisAgent.sendEvent(getContext(), "2101", map);
            Intent intent = new Intent(getContext(), FXWebViewActivity.class);
            intent.putExtra("url", deepReportModel.detail_url);
            getContext().startActivity(intent);
        }
    }
}
