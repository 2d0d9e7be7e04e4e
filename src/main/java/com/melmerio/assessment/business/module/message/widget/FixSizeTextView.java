/*
 * A TextView that, after normal measuring, lowers its maximum line count so no partly visible line
 * runs past the height it was given.
 */
package com.melmerio.assessment.business.module.message.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class FixSizeTextView extends TextView {

    public FixSizeTextView(Context context) {
        super(context);
    }

    public FixSizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixSizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // limit the text to the lines that fit into the measured height
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Acts only when the laid-out text is taller than the spec's height, which still includes
        // padding. Lines are then fitted to that height minus top and bottom padding.
        if (getLayout().getHeight() > height) {
            int lineCount = findFittingLineCount(height);
            if (lineCount > 0) {
                setMaxLines(lineCount);
                setText(getText());
            }
        }
    }

    /**
     * Returns the index of the first line whose bottom passes the content height, which equals the
     * number of lines that fit. For example, content height 80 with line bottoms 30, 60 and 90
     * gives 2. It returns -1 when every line fits and 0 when none does; the caller ignores both.
     */
    private int findFittingLineCount(int height) {
        for (int i = 0; i < getLayout().getLineCount(); i++) {
            int bottom = getLayout().getLineBottom(i);
            if (bottom > height - getPaddingTop() - getPaddingBottom()) {
                return i;
            }
        }
        return -1;
    }
}
