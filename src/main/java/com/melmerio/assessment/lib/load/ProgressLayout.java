/*
 * A layout holding a tinted progress bar. hide() treats progressCount as a count of open progress
 * requests, so only the call that drops it from 1 asks the DelayedFadeHider to hide the layout.
 */
package com.melmerio.assessment.lib.load;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melmerio.assessment.R;
import com.melmerio.assessment.util.DelayedFadeHider;
import com.melmerio.assessment.util.LogUtil;

public class ProgressLayout extends RelativeLayout {

    private ContentLoadingProgressBar progressBar;
    private int progressCount;
    private DelayedFadeHider loadingHelper = new DelayedFadeHider(this);

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The tint comes from the first ProgressLayout attribute and defaults to theme_light; the
        // TypedArray is recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout, defStyleAttr, 0);
        int color = a.getColor(0, getResources().getColor(R.color.theme_light));
        a.recycle();
        inflate(getContext(), R.layout.fx_widget_progress, this);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.content_loading_progress_bar);
        // MULTIPLY tints the indeterminate drawable with that color.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        hide();
    }

    public void hide() {
        LogUtil.error("hide() mProgressCount " + progressCount);
        // At 0 nothing happens; above 1 the count only drops. Example: a count of 3 needs three
        // hides, and only the third requests the fade.
        if (progressCount > 0) {
            if (progressCount > 1) {
                --progressCount;
            } else {

                // A failure in the hider is printed, and the count is still set to 0.
                try {
                    LogUtil.error("hide(-) mProgressCount " + progressCount);
                    loadingHelper.requestHide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressCount = 0;
            }
        }
    }
}
