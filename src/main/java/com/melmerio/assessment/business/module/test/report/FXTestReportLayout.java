/*
 * Sizes a RelativeLayout's height from its width using a width:height ratio read from XML
 * attributes. All three constructors lead to the three-argument one, which reads the ratio once
 * through readAttributes. onMeasure then derives the height and hands exact specs to
 * RelativeLayout.
 */
package com.melmerio.assessment.business.module.test.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melmerio.assessment.R;

public class FXTestReportLayout extends RelativeLayout {
    private int ratioHeight;
    private int ratioWidth;

    public FXTestReportLayout(Context context) {
        this(context, null);
    }

    public FXTestReportLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FXTestReportLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FXTestReportLayout);
        // Indices 0 and 1 are positions within the FXTestReportLayout styleable, and a missing
        // attribute gives 0.
        ratioWidth = array.getInt(0, 0);
        ratioHeight = array.getInt(1, 0);

        // The TypedArray must be recycled once its values are copied into fields.
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact parent width is adopted.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = screenWidth;
        }

        boolean validRatio = ratioWidth > 0 && ratioHeight > 0;
        if (validRatio) {
            // Example with ratio 16:9 and width 1080: 1080*9/16 = 607.5, rounded up to 608. The
            // double cast avoids integer truncation before rounding.
            height = (int) Math.ceil((double) width * ratioHeight / ratioWidth);
        }

        // Both specs are forced to EXACTLY so the children measure against the computed box.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
