/*
 * A LinearLayout compound view that shows one named score both as text and as a red rounded
 * progress bar. The constructor inflates the layout and caches the children. updateView sets up
 * the bar and then writes the values, so callers need no separate setup call.
 */
package com.melmerio.assessment.view.businessview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melmerio.assessment.R;
import com.melmerio.assessment.model.ProductModel;

public class ProductListItemScoreView extends LinearLayout{

    private RoundCornerProgressBar mRoundCornerProgressBar;

    private TextView mScoreDigitTV;

    private TextView mScoreDesTV;

    /**
     * Only the AttributeSet constructor exists, so creating this view from code also needs an
     * attribute set.
     */
    public ProductListItemScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fx_product_list_item_score, this);
        mRoundCornerProgressBar = (RoundCornerProgressBar)findViewById(R.id.product_score_progressbar);
        mScoreDesTV = (TextView)findViewById(R.id.product_score_des);
        mScoreDigitTV = (TextView)findViewById(R.id.product_score_digit);
    }

    private void initProgressView() {
        mRoundCornerProgressBar.setProgressColor(Color.parseColor("#E2001E"));
        // A maximum of 100 makes the score a share of the bar; a score of 75 fills three quarters
        // of it.
        mRoundCornerProgressBar.setMax(100);
    }

    public void updateView(Context context, ProductModel.ScoreProperty scoreProperty) {
        // Color and maximum are applied again on every update, before setProgress, so each
        // progress value is measured against the 100 maximum.
        initProgressView();
        // scoreProperty is used without a null check, so it must not be null.
        mScoreDigitTV.setText(scoreProperty.score+"分");
        mScoreDesTV.setText(scoreProperty.name);
        mRoundCornerProgressBar.setProgress(scoreProperty.score);
    }
}
