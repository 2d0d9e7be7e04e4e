/*
 * Lists a group's pinned trends as tappable rows inside one vertical container. setDatas replaces
 * all rows with one inflated row per trend, showing its title. A tap opens the trend's URL in the
 * in-app web page, together with the group id given at construction and the trend's topic id.
 * isEmpty reports whether the last list passed in was null or empty.
 */
package com.melmerio.assessment.business.module.group.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.group.FXGroupActivity;
import com.melmerio.assessment.business.module.group.model.GroupDetailModel;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.view.BaseCustomView;

import java.util.List;

public class GroupTopView extends BaseCustomView {

    private LinearLayout container;

    private List<GroupDetailModel.Response.TopTrend> topTrends;
    private String groupId;

    /**
     * The group id is fixed for the view's lifetime and goes into every page opened from a row.
     */
    public GroupTopView(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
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
        return R.layout.fx_group_widget_top_views;
    }

    @Override
    protected void initData(Context context, View view) {
        container = (LinearLayout) view.findViewById(R.id.layout_root);
    }

    /**
     * Old rows are always removed first, so passing null or an empty list clears the view. Each
     * row's listener captures its own trend, so a tap opens that trend and not the last one in the
     * list.
     */
    public void setDatas(List<GroupDetailModel.Response.TopTrend> datas) {
        container.removeAllViews();
        topTrends = datas;
        if (!CollectionUtil.isEmpty(datas)) {
            for (final GroupDetailModel.Response.TopTrend trend : datas) {
                View topView = LayoutInflater.from(getContext()).inflate(R.layout.fx_group_item_top, null);
                TextView textView = (TextView) topView.findViewById(R.id.text_content);
                textView.setText(trend.title);
                topView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTopic(trend.topic_id, trend.detail_url);
                    }
                });
                container.addView(topView);
            }
        }
    }

    /**
     * Answers from the stored list, not from the number of rows in the container.
     */
    public boolean isEmpty(){
        return CollectionUtil.isEmpty(topTrends);
    }

    /**
     * Sends the group id, topic id and URL, and asks for sharing to be enabled; the page opens for
     * a result with the group activity's web-article request code.
     */
    private void openTopic(String articleId, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        bundle.putString("topic_id", articleId);
        bundle.putString("url", url);
        bundle.putBoolean("is_need_share", true);
        PageRouter.getInstance().open(getContext(), "FXWebView", bundle, -1, FXGroupActivity.REQUEST_WEB_ARTICLE_DETAIL);
    }
}
