/*
 * Compound RelativeLayout for one ScoredModel: the constructor inflates the layout into this view
 * and looks up its four child views, and bind copies the name, hearts, image and content into
 * them.
 */
package com.melmerio.assessment.business.module.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.my.model.ScoredModel;
import com.qualator.lib.imagehunter.ImageHunter;

public class MyScoredItemView extends RelativeLayout {

    private Context context;
    private TextView productName;
    private RatingBar ratingBar;
    private ImageView productImage;
    private TextView description;

    /**
     * Delegates with null attributes, so creation from code and from XML share one setup path.
     */
    public MyScoredItemView(Context context) {
        this(context, null);
    }

    public MyScoredItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fx_my_scored_item_view, this);
        productName = (TextView) findViewById(R.id.my_scored_prduct_name);
        ratingBar = (RatingBar) findViewById(R.id.my_scored_ratingbar);
        productImage = (ImageView) findViewById(R.id.my_scored_product_image);
        description = (TextView) findViewById(R.id.my_scored_des);
    }

    public void bind(ScoredModel model) {
        ratingBar.setClickable(false);
        // hearts is an int widened to the float that setRating takes, so the rating is always a
        // whole number such as 4.0.
        ratingBar.setRating(model.hearts);
        // The image is loaded with no placeholder and without an empty-URL check.
        ImageHunter.with(context).load(model.image_url).into(productImage);
        productName.setText(model.name);
        if (!TextUtils.isEmpty(model.content)) {
            description.setVisibility(View.VISIBLE);
            description.setText(model.content);
        } else {
            // GONE, not INVISIBLE, so an empty description takes no space and a reused view does
            // not keep old text visible.
            description.setVisibility(View.GONE);
        }
    }
}
