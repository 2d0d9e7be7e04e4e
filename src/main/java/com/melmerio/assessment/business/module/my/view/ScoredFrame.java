/*
 * Fills the "my page" section for products the user has reviewed. bindData adds one
 * MyScoredItemView per model to the vertical heightDifferentLayout rather than the grid. Tapping
 * an item opens the product's detail page. From three items up, a goto leads to the full review
 * list.
 */
package com.melmerio.assessment.business.module.my.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.my.model.ScoredModel;

import java.util.List;

public class ScoredFrame extends MyItemFrame<List<ScoredModel>> {

    public ScoredFrame(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getEmptyText() {
        return "你还没有点评的产品，快去点评一下吧";
    }

    @Override
    protected String getTitle() {
        return "我用过的";
    }

    @Override
    public void bindData(int maxPerRow, List<ScoredModel> data) {
        setSpacing(0, 0);
        showData();
        for (final ScoredModel model : data) {
            MyScoredItemView view = new MyScoredItemView(getContext());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("url", model.detail_info_url);
                    params.putString("share_ifr", "itemdetail");
                    params.putBoolean("is_need_share", true);
                    params.putString("extra_analysis_id", model.item_id);
                    PageRouter.getInstance().open(getContext(), "FXWebView", params);
                }
            });
            view.bind(model);
            heightDifferentLayout.addView(view);
        }
        // Three or more models show the goto to "FXMyComment" with from_where "score"; fewer hide
        // it, but the divider stays visible in both cases.
        if (data.size() >= 3) {
            setupGoto("FXMyComment", "score", true);
        } else {
            setDividerVisible(true);
            goToView.setVisibility(View.GONE);
        }
    }
}
