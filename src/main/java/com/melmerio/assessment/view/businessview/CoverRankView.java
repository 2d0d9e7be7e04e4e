/*
 * A compound RelativeLayout that shows one ranking entry. The constructor inflates its layout into
 * itself and caches the child views once, and each updateView call then fills the product image,
 * name and score from a ranking item.
 */
package com.melmerio.assessment.view.businessview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.model.RankModel;
import com.melmerio.assessment.view.ScaleImageView;
import com.qualator.lib.imagehunter.ImageHunter;

public class CoverRankView extends RelativeLayout {

    ScaleImageView rankImage;
    ImageView rankImagePlace;
    TextView rankProductName;
    TextView rankPrductScore;

    /**
     * Code-only constructor; it passes null attributes so that inflation and view lookup happen in
     * one place.
     */
    public CoverRankView(Context context) {
        this(context, null);
    }

    public CoverRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as the attached root, so the findViewById lookups below must
        // come after this line to find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.fx_cover_rank_item_detail, this);
        rankImage = (ScaleImageView)findViewById(R.id.cover_rank_product_image);
        rankImagePlace = (ImageView)findViewById(R.id.cover_rank_place);
        rankProductName = (TextView)findViewById(R.id.cover_rank_name);
        rankPrductScore = (TextView)findViewById(R.id.cover_rank_product_score);
    }

    public void updateView(Context context, RankModel.RankItemModel rankItemModel, int index) {
       // A null item returns early and leaves whatever a previous call displayed.
       if (rankItemModel == null) {
           return;
       }
        ImageHunter.with(context).placeholder(R.drawable.fx_image_placholder_scale).load(rankItemModel.image_url).into(rankImage);
        rankProductName.setText(rankItemModel.name);
        // The score gets a unit suffix appended, so 87 shows as "87分".
        rankPrductScore.setText(rankItemModel.score+"分");
    }

}
