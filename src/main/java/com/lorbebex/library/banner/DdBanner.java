/*
 * Fills the frame with a DdViewPager and centres a DdAnimateIndicator at its bottom. XML
 * attributes set the aspect ratio, turn delay, page change duration and background. Pages turn on
 * a timer posted to the view's own message queue: loopTask advances one page and reposts itself
 * only while looping is set and isCanLoop holds. Clearing either flag stops the timer at its next
 * run. Turning needs both switches: loop, set by the user, and canLoop, set through setCanLoop.
 */
package com.lorbebex.library.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 轮播控件: a DdViewPager with a DdAnimateIndicator at its bottom, turning pages every loop delay
 * while looping is on and the adapter has more than one item.
 */
public class DdBanner extends FrameLayout {
    private final DdViewPager viewPager;
    private final DdAnimateIndicator indicator;
    private int targetX;
    private int targetY;
    /**
     * In milliseconds; dd_loop_delay overrides this default of 3000.
     */
    private int loopDelay = 3000;
    /**
     * Looping as asked by the user of the banner (setLoop).
     */
    private boolean loop = true;
    /**
     * Looping as allowed by the adapter's data (setCanLoop).
     */
    private boolean canLoop;
    /**
     * Set only by startLoop and stopTurning; loopTask checks it on every run.
     */
    private boolean looping;

    /**
     * Reposts itself after each page turn, so one startLoop keeps the banner turning until a flag
     * check fails.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (looping && isCanLoop()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                postDelayed(this, loopDelay);
            }
        }
    };

    public DdBanner(Context context) {
        this(context, null);
    }

    public DdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero, the default when no attributes are given, leaves the pager's own change duration
        // untouched.
        int changeDuration = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DdBanner);
            targetX = typedArray.getInt(R.styleable.DdBanner_dd_targetX, 0);
            targetY = typedArray.getInt(R.styleable.DdBanner_dd_targetY, 0);
            loopDelay = typedArray.getInt(R.styleable.DdBanner_dd_loop_delay, loopDelay);
            changeDuration = typedArray.getInt(R.styleable.DdBanner_dd_change_duration, 0);
            int backgroundRes = typedArray.getResourceId(R.styleable.DdBanner_dd_background_res, 0);
            if (backgroundRes != 0) {
                setBackgroundResource(backgroundRes);
            }
            typedArray.recycle();
        }
        viewPager = new DdViewPager(context);
        viewPager.setId(R.id.dd_banner_viewpager);
        if (changeDuration > 0) {
            viewPager.setPageChangeDuration(changeDuration);
        }
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new DdAnimateIndicator(context, null);
        indicator.setId(R.id.dd_banner_indicator);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the indicator 8dp above the bottom edge.
        indicatorParams.bottomMargin = indicator.dpToPx(8);
        addView(indicator, indicatorParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With dd_targetX/dd_targetY set, the height follows the width in that ratio.
        if (targetX > 0 && targetY > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example targetX 16, targetY 9 and width 1080 give 1080*9/16 = 607 after integer
            // division, forced as an exact height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * targetY / targetX, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdapter(BannerAdapter adapter) {
        // The pager gets its adapter before setViewPager, so the indicator is bound to a pager
        // that already has data.
        adapter.setBanner(this);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * Both switches must be on; the loop task stops at its next run if either is turned off.
     */
    public boolean isCanLoop() {
        return loop && canLoop;
    }

    /**
     * Starts turning pages.
     */
    public void startTurning() {
        startLoop();
    }

    /**
     * Stops turning pages.
     */
    public void stopTurning() {
        // Clears the flag and removes any pending run, so no further page turns happen.
        looping = false;
        removeCallbacks(loopTask);
    }

    public void startLoop() {
        // Removing first means repeated startLoop calls leave one pending run, not several; the
        // first turn comes a full loopDelay later.
        removeCallbacks(loopTask);
        looping = isCanLoop();
        if (looping) {
            postDelayed(loopTask, loopDelay);
        }
    }
}
