/*
 * A footer view that fills itself from a SurveyInfo. It lists the testing agencies, shows the
 * finish date, and opens the detail page when its detail view is tapped. Each part hides itself
 * when its source field is empty. joinAgencies builds the agency line that setSurveyInfo prints.
 */
package com.melmerio.assessment.business.module.search.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.product.model.SurveyInfo;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DateUtil;
import com.melmerio.assessment.view.BaseCustomView;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.List;

public class SurveyInfoFooterView extends BaseCustomView {
    TextView organizationView;
    View recordView;
    TextView timeView;
    View detailView;

    public SurveyInfoFooterView(Context context) {
        super(context);
    }

    public SurveyInfoFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyInfoFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray typedArray) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_survey_info_view;
    }

    @Override
    protected void initData(Context context, View view) {
        organizationView = (TextView) view.findViewById(R.id.text_survey_organization);
        recordView = view.findViewById(R.id.layout_survey_record);
        timeView = (TextView) view.findViewById(R.id.text_survey_time);
        detailView = view.findViewById(R.id.view_survey_detail);
    }

    public void setSurveyInfo(final SurveyInfo surveyInfo) {
        // A null SurveyInfo changes nothing, so the views keep whatever an earlier call set.
        if (surveyInfo != null) {
            // An empty agency list hides the organization line rather than printing a bare label.
            if (CollectionUtil.isEmpty(surveyInfo.test_agency_list)) {
                organizationView.setVisibility(GONE);
            } else {
                organizationView.setVisibility(VISIBLE);
                organizationView.setText("评测机构: " + joinAgencies(surveyInfo.test_agency_list, '、'));
            }

            // Without a detail URL the record row is hidden, and the date text and click handler
            // stay as an earlier call left them.
            if (TextUtils.isEmpty(surveyInfo.detail_url)) {
                recordView.setVisibility(GONE);
            } else {
                recordView.setVisibility(VISIBLE);
                // finish_time goes to DateUtil unchanged and is formatted with the yyyy.MM.dd
                // pattern.
                String content = DateUtil.formatDate("yyyy.MM.dd", surveyInfo.finish_time);
                timeView.setText("评测完成于"+content);
                // The listener captures this surveyInfo, so each call with a URL replaces the
                // handler with one bound to the new data.
                detailView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", surveyInfo.detail_url);
                        // Opens the page registered as FXWebView, passing the URL under the "url"
                        // key and using StatisticsUtils.appContext rather than this view's
                        // context.
                        PageRouter.getInstance().open(StatisticsUtils.appContext, "FXWebView", bundle);
                    }
                });
            }
        }
    }

    /**
     * Puts sep between agencies: [A, B, C] gives A、B、C. A single agency is returned as it is, and
     * an empty list gives "".
     */
    private String joinAgencies(List<String> agencies, char sep) {
        if (CollectionUtil.isEmpty(agencies)) {
            return "";
        } else if (agencies.size() == 1) {
            return agencies.get(0);
        } else {
            StringBuilder sb = new StringBuilder(agencies.get(0));

            for (String agency : agencies.subList(1, agencies.size())) {
                sb.append(sep).append(agency);
            }

            return sb.toString();
        }
    }
}
