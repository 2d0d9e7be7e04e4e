/*
 * Footer for a feedback loader: inflates fx_load_feedback_layout directly into this RelativeLayout
 * and paints a light gray background, 247 on each color channel.
 */
package com.melmerio.assessment.business.module.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.melmerio.assessment.R;

public class FeedBackLoaderFooterView extends RelativeLayout {

    protected Context context;

    public FeedBackLoaderFooterView(Context context) {
        // Delegates to the two-argument constructor, so both paths run initView.
        this(context, null);
    }

    public FeedBackLoaderFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.fx_load_feedback_layout, this);
        this.setBackgroundColor(Color.rgb(247, 247, 247));
    }

}
