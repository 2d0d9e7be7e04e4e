/*
 * An ImageView whose measured size keeps a fixed ratio. After the normal measure pass, one side is
 * kept and the other is computed as that side times mScale. The scale and the side come from the
 * ScaleImageView styleable or from the setters.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melmerio.assessment.R;

/**
 * 自定义比例显示的ImageView:长宽比
 */

public class ScaleImageView extends ImageView {

    public static final int SCALE_BY_WIDTH = 0;
    public static final int SCALE_BY_HEIGHT = 1;

    /**
     * This multiplier is applied to the kept side; 1.0 gives a square.
     */
    private float mScale = 1.0f;
    private int mScaleSide = SCALE_BY_WIDTH;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ScaleImageView);

        // Attributes are read by position 0 and 1 in the ScaleImageView styleable, so the order of
        // its entries decides which value is the scale and which is the side.
        mScale = a.getFloat(0, 1.0f);
        mScaleSide = a.getInt(1, SCALE_BY_WIDTH);

        a.recycle();
    }

    public void setScale(float scale) {
        mScale = scale;
        requestLayout();
    }

    public float getScale() {
        return mScale;
    }

    public int getScaleSide() {
        return mScaleSide;
    }

    public void setScaleSide(int scaleSide) {
        // Unlike setScale, this does not call requestLayout, so the new side takes effect at the
        // next measure pass.
        mScaleSide = scaleSide;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;

        // Any value other than SCALE_BY_HEIGHT keeps the width. Adding 0.5 rounds to the nearest
        // pixel: width 301 at scale 0.75 gives height (int)(225.75 + 0.5) = 226. The computed side
        // ignores its MeasureSpec, so it can exceed what the parent offered.
        if(mScaleSide == SCALE_BY_HEIGHT) {
            height = this.getMeasuredHeight();
            width = (int)(height * mScale + 0.5f);
        } else {
            width = this.getMeasuredWidth();
            height = (int)(width * mScale + 0.5f);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }
}
