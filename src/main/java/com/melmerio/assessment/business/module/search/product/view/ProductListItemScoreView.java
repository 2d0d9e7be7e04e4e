/*
 * A LinearLayout that inflates a score item layout into itself and shows one ScoreProperty as a
 * formatted number and a name.
 */
package com.melmerio.assessment.business.module.search.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;

public class ProductListItemScoreView extends LinearLayout {

    private TextView digitView;

    private TextView descView;

    public ProductListItemScoreView(Context context) {
        this(context, null);
    }

    public ProductListItemScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's views as children, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.fx_product_list_item_score, this);

        descView = (TextView) findViewById(R.id.product_score_des);
        digitView = (TextView) findViewById(R.id.product_score_digit);
    }

    public void bindScoreProperty(ProductModel.ScoreProperty property) {
        // getFormatScore drops a zero fraction, so 9.0 shows "9" and 8.5 shows "8.5".
        digitView.setText(property.getFormatScore());
        descView.setText(property.name);
    }
}
