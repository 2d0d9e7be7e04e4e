/*
 * A list adapter that binds each ScoredModel into a row showing the product name, a hearts rating,
 * an optional comment and an image. The comment view is hidden when there is no content. The image
 * loads with the shared product placeholder. The row layout comes from the constructor.
 */
package com.melmerio.assessment.business.module.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.my.model.ScoredModel;
import com.qualator.lib.imagehunter.ImageHunter;

public class ScoredProductAdapter extends BaseQuickAdapter<ScoredModel, BaseViewHolder>{

    private Context context;

    /**
     * The layout passed in must contain the four my_scored view ids that bindScoredProduct looks
     * up.
     */
    public ScoredProductAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoredModel item) {
        bindScoredProduct(helper,item);
    }

    protected void bindScoredProduct(BaseViewHolder helper,ScoredModel model){
        TextView nameView = helper.getView(R.id.my_scored_prduct_name);
        RatingBar scored_ratingbar = helper.getView(R.id.my_scored_ratingbar);
        ImageView product_image = helper.getView(R.id.my_scored_product_image);
        TextView scored_des = helper.getView(R.id.my_scored_des);

        nameView.setText(model.name);
        // The hearts value is passed to the RatingBar unchanged, so the layout's star count and
        // step decide how it is drawn.
        scored_ratingbar.setRating(model.hearts);
        // Both branches set visibility, so a recycled row never keeps an earlier item's comment;
        // null or empty content hides the view.
        if(!TextUtils.isEmpty(model.content)){
            scored_des.setVisibility(View.VISIBLE);
            scored_des.setText(model.content);
        }else{
            scored_des.setVisibility(View.GONE);
        }

        // The placeholder is shown until the image loads and stays if loading fails.
        ImageHunter.with(context).load(model.image_url)
                .placeholder(R.drawable.fx_image_placholder_scale).into(product_image);
    }
}
