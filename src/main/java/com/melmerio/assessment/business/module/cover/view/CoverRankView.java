/*
 * A RelativeLayout that inflates the rank item layout into itself and shows one ranked product.
 * The constructors look up the product image, place image and name views once. bindItem then loads
 * the image through ImageHunter and sets the name from a RankModel.RankItemModel.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.model.RankModel;
import com.melmerio.assessment.view.ScaleImageView;
import com.qualator.lib.imagehunter.ImageHunter;

/**
 * 自定义排行榜的商品元素
 */
public class CoverRankView extends RelativeLayout {

    ScaleImageView productImage;
    TextView nameText;
    ImageView placeImage;

    public CoverRankView(Context context) {
        this(context, null);
    }

    public CoverRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children directly to it,
        // which is why the findViewById calls right after can find them.
        LayoutInflater.from(context).inflate(R.layout.fx_cover_rank_item_detail, this);
        productImage = findViewById(R.id.cover_rank_product_image);
        placeImage = findViewById(R.id.cover_rank_place);
        nameText = findViewById(R.id.cover_rank_name);
    }

    /**
     * 绑定排行榜的商品 item
     */
    public void bindItem(Context context, final RankModel.RankItemModel item, int place){
        // A null item leaves every child view as it was, so the view keeps whatever it showed
        // before.
        if(item != null){
            ImageHunter.with(context)
                    .placeholder(R.drawable.fx_image_placholder_scale)
                    .load(item.image_url)
                    .into(productImage);
            nameText.setText(item.name);
        }
    }
}
