package com.fenvolin.android.lib.kdaccount.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvolin.android.lib.kdaccount.R;

/**
 * ImageView whose other side is acscale_value times the measured side: with acscale_side 0 the
 * height follows the width, with 1 the width follows the height. A value of 0 measures as usual.
 */
public class ACScaleImageView extends ImageView {
    private float scale;
    private int side;

    public ACScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ACScaleImageView);
        scale = a.getFloat(R.styleable.ACScaleImageView_acscale_value, 0f);
        side = a.getInt(R.styleable.ACScaleImageView_acscale_side, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scale > 0) {
            if (side == 0) {
                setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * scale));
            } else {
                setMeasuredDimension((int) (getMeasuredHeight() * scale), getMeasuredHeight());
            }
        }
    }
}
