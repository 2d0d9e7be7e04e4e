/*
 * A single-layout list adapter with load-more support from its base class that binds ProductModel
 * objects into product rows. convert casts each item and hands it to bindProduct. bindProduct
 * fills the cover, name, mark, price, unit, recommend badge and a flow of scene tags, and wires a
 * click that logs a view event and opens the detail page. showRecommend makes the badge and the
 * scene tags mutually exclusive. createTagView builds each tag's TextView with a grade badge.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.LoadMoreQuickAdapter;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.product.FXProductListActivity_171;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.business.module.search.result.view.RecommendView;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.view.flowtag.FlowLayout;
import com.melmerio.assessment.view.flowtag.TagAdapter;
import com.melmerio.assessment.view.flowtag.TagFlowLayout;

import java.util.HashMap;
import java.util.Map;

public class ProductListAdapter extends LoadMoreQuickAdapter {

    private static final int colorGreen = Color.parseColor("#71be72");
    private static final int colorPink = Color.parseColor("#ff8495");

    /**
     * Used for image loading, creating tag views and navigation.
     */
    private Context context;
    private boolean showRecommend = true;
    /**
     * These view fields are overwritten on every bind and hold only the most recently bound row,
     * so they are meaningful only inside bindProduct.
     */
    private ImageView coverView;
    private RecommendView recommendView;
    private TextView nameView;
    private TextView infoView;
    private TextView unitView;
    private TextView markView;
    private TagFlowLayout sceneTagLayout;
    private TagAdapter<ProductModel.SceneTag> sceneTagAdapter;

    public ProductListAdapter(Context context) {
        super(R.layout.fx_search_item_product_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every item in the data list must be a ProductModel; anything else fails this cast with
        // ClassCastException.
        bindProduct(baseViewHolder, (ProductModel) o);
    }

    /**
     * Protected, so a subclass can override row binding while convert keeps dispatching here.
     */
    protected void bindProduct(BaseViewHolder holder, final ProductModel product) {

        coverView = (ImageView) holder.getView(R.id.image_cover);
        recommendView = (RecommendView) holder.getView(R.id.recommend_view);
        nameView = (TextView) holder.getView(R.id.product_name);
        sceneTagLayout = (TagFlowLayout) holder.getView(R.id.scene_label);
        infoView = (TextView) holder.getView(R.id.product_info);
        unitView = (TextView) holder.getView(R.id.product_unit);
        markView = (TextView) holder.getView(R.id.product_mark);

        if (TextUtils.isEmpty(product.total_mark)) {
            markView.setVisibility(View.GONE);
        } else {
            markView.setVisibility(View.VISIBLE);
            markView.setText(product.total_mark);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                map.put("categoryid", String.valueOf(product.category_id));
                map.put("itemid", String.valueOf(product.item_id));
                FXProductListActivity_171.Reporter.report("查看商品", map);

                Bundle bundle = new Bundle();
                bundle.putString("share_ifr", "itemdetail");
                bundle.putBoolean("is_need_share", true);
                bundle.putString("extra_analysis_id", String.valueOf(product.item_id));
                bundle.putString("url", product.detail_info_url);
                PageRouter.getInstance().open(context, "FXWebView", bundle);
            }
        });

        // A new TagAdapter is created and attached on every bind, so a recycled row's tags are
        // rebuilt from its own product.
        sceneTagAdapter = new TagAdapter<ProductModel.SceneTag>() {

            @Override
            public View getView(FlowLayout parent, int position, ProductModel.SceneTag tag) {
                return createTagView(tag);
            }
        };
        sceneTagLayout.setAdapter(sceneTagAdapter);

        ImageUtil.loadWithPlaceholder(context, product.image_url, com.melmerio.assessment.R.drawable.fx_image_placeholder_medium, coverView);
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
            // INVISIBLE keeps the price line's space so rows stay the same height with or without
            // a price. The unit line below does the same.
            infoView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(product.current_unit)) {
            unitView.setVisibility(View.VISIBLE);
            unitView.setText("规格：" + product.current_unit);
        } else {
            unitView.setVisibility(View.INVISIBLE);
        }

        sceneTagAdapter.clearDatas();
        // Scene tags are only shown when the recommend badge is hidden
        if (!showRecommend && !CollectionUtil.isEmpty(product.scene_tag_info)) {
            // With showRecommend false and two scene tags, the layout shows two tag views. With
            // showRecommend true, the tags stay hidden even when present.
            sceneTagLayout.setVisibility(View.VISIBLE);
            sceneTagAdapter.setDatas(product.scene_tag_info);
        } else {
            sceneTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the flag in ProductInfoAdapter, this one also decides whether scene tags appear. It
     * applies from the next bind.
     */
    public void setShowRecommend(boolean show) {
        this.showRecommend = show;
    }

    @NonNull
    private TextView createTagView(ProductModel.SceneTag tag) {

        TextView tagView = new TextView(context);
        // Text is 12 sp, so tags scale with the user's font size setting.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setTextColor(Color.rgb(70, 70, 70));
        tagView.setGravity(Gravity.CENTER);
        tagView.setText(tag.name);

        // Later checks win: excellent over fine over pass
        Drawable badge = null;
        if (tag.isPass()) {
            badge = ResourceUtil.getResources().getDrawable(R.drawable.fx_search_ic_pass);
        }

        if (tag.isFine()) {
            badge = ResourceUtil.getResources().getDrawable(R.drawable.fx_search_ic_fine);
        }

        if (tag.isExcellent()) {
            badge = ResourceUtil.getResources().getDrawable(R.drawable.fx_search_ic_excellent);
        }

        // A tag with none of the grades gets plain text. setBounds is needed because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the drawable's
        // current bounds, here a fixed 30 by 15 dp placed after the text with a 4 dp gap.
        if (badge != null) {
            badge.setBounds(0, 0, DensityUtil.dpToPx(30.0F), DensityUtil.dpToPx(15.0F));
            tagView.setCompoundDrawables(null, null, badge, null);
            tagView.setCompoundDrawablePadding(DensityUtil.dpToPx(4.0F));
        }

        return tagView;
    }
}
