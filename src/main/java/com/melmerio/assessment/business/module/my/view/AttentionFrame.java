/*
 * Fills a "my page" section with the user's followed products as a grid of image-and-name tiles.
 * bindData configures the inherited grid and switches to the grid-only view. It then adds one tile
 * per product; tapping a tile opens that product's detail URL through the "FXWebView" route. A
 * "see all" entry appears only when there are at least three products.
 */
package com.melmerio.assessment.business.module.my.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;

import java.util.List;

public class AttentionFrame extends MyItemFrame<List<ProductModel>> {
    

    public AttentionFrame(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getEmptyText() {
        return "你还没有关注的产品，快去选选吧";
    }

    @Override
    protected String getTitle() {
        return "我想用的";
    }

    @Override
    public void bindData(int maxCountRow, List<ProductModel> productModels) {
        gridLayout.setColumns(maxCountRow);
        setSpacing(getContext().getResources().getDimensionPixelOffset(R.dimen.fx_space_20), 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridLayout.getLayoutParams();
        params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.fx_space_40);
        params.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.fx_space_40);
        gridLayout.setLayoutParams(params);
        // showData makes heightDifferentLayout visible, so showGridOnly must run after it to hide
        // that layout again and leave only the grid.
        showData();
        showGridOnly();
        // productModels must not be null; an empty list leaves an empty grid and takes the else
        // branch, since showEmpty is not called here.
        for (final ProductModel product : productModels) {
            MyAttentonItemView view = new MyAttentonItemView(getContext());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("url", product.detail_info_url);
                    params.putString("share_ifr", "itemdetail");
                    params.putBoolean("is_need_share", true);
                    params.putString("extra_analysis_id", product.item_id);
                    PageRouter.getInstance().open(getContext(), "FXWebView", params);
                }
            });
            view.bind(product.image_url, product.name);
            gridLayout.addView(view);
        }
        // With three products the goto opens "FXMyFocus" with from_where "attention" and the
        // divider turns invisible; with two the goto is gone and the divider is still invisible
        // but keeps its space.
        if (productModels.size() >= 3) {
            setupGoto("FXMyFocus", "attention", false);
        } else {
            setDividerVisible(false);
            goToView.setVisibility(View.GONE);
        }
    }
}
