/*
 * Binds a ProductInfoModel row: cover image, name, optional mark, price and unit lines, and a
 * recommend badge gated by the showRecommend flag. Clicking the row first logs a view event with
 * the category and item ids, then opens the product's detail URL through PageRouter. Both image
 * loading and navigation use StatisticsUtils.appContext rather than the parent's context.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenvolin.lib.statistics.StatisticsUtils;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.adapter.model.ProductInfoModel;
import com.melmerio.assessment.business.module.search.product.FXProductListActivity_174;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.business.module.search.result.view.RecommendView;
import com.melmerio.assessment.util.ImageUtil;

import java.util.HashMap;
import java.util.Map;

public class ProductInfoAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    private SearchAdapter parent;
    /**
     * Read on each bind, so a change made through setShowRecommend reaches only rows bound
     * afterwards. The default is to show the badge.
     */
    private boolean showRecommend = true;

    public ProductInfoAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_search_item_product_list_174;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MultiItemEntity item) {
        if (item instanceof ProductInfoModel) {
            // product must be non-null, since every later step dereferences it.
            final ProductModel product = ((ProductInfoModel) item).product;

            ImageView coverView = (ImageView) viewHolder.getView(R.id.image_cover);
            RecommendView recommendView = (RecommendView) viewHolder.getView(R.id.recommend_view);
            TextView nameView = (TextView) viewHolder.getView(R.id.product_name);
            final TextView infoView = (TextView) viewHolder.getView(R.id.product_info);
            TextView unitView = (TextView) viewHolder.getView(R.id.product_unit);
            TextView markView = (TextView) viewHolder.getView(R.id.product_mark);

            // An empty or null total_mark removes the mark view with GONE, so it takes no space.
            if (TextUtils.isEmpty(product.total_mark)) {
                markView.setVisibility(View.GONE);
            } else {
                markView.setVisibility(View.VISIBLE);
                markView.setText(product.total_mark);
            }

            // The listener is replaced on each bind, so a recycled row always reports and opens
            // its current product.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("categoryid", String.valueOf(product.category_id));
                    map.put("itemid", String.valueOf(product.item_id));
                    FXProductListActivity_174.Reporter.trackActionWithParams("查看商品", map);

                    Bundle bundle = new Bundle();
                    bundle.putString("share_ifr", "itemdetail");
                    bundle.putBoolean("is_need_share", true);
                    // The item id is passed as text both in the tracking map and as
                    // extra_analysis_id.
                    bundle.putString("extra_analysis_id", String.valueOf(product.item_id));
                    bundle.putString("url", product.detail_info_url);
                    PageRouter.getInstance().open(StatisticsUtils.appContext, "FXWebView", bundle);
                }
            });

            ImageUtil.loadWithPlaceholder(StatisticsUtils.appContext, product.image_url, R.drawable.fx_image_placeholder_medium, coverView);
            nameView.setText(product.name);

            if (showRecommend) {
                recommendView.setVisibility(View.VISIBLE);
                recommendView.setStatus(product.recommend_status);
            } else {
                recommendView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(product.reference_price)) {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText("价格: 约" + product.reference_price);
            } else {
                // Unlike the GONE used for the mark, INVISIBLE keeps the line's space, so the row
                // height is the same whether or not a price exists.
                infoView.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(product.current_unit)) {
                unitView.setVisibility(View.VISIBLE);
                unitView.setText("规格：" + product.current_unit);
            } else {
                unitView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Existing rows must be rebound, for instance by notifying the adapter, before the new value
     * shows.
     */
    public void setShowRecommend(boolean show) {
        this.showRecommend = show;
    }
}
