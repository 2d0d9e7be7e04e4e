/*
 * Draws one dot per ViewPager page in a centred horizontal row, and animates the dot that gains
 * selection and the one that loses it. Construction reads sizes, drawables and animator resources
 * from XML attributes, fills in defaults, and inflates a selection and a deselection animator,
 * each with a zero-duration twin used only when dots are built. setViewPager must be called to
 * bind a pager: it builds the dots, then a page listener moves the selection and a data-set
 * observer rebuilds the row when the page count changes. The currentPosition field is the shared
 * record of which child dot is selected, with -1 meaning none.
 */
package com.lorbebex.library.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * A dotted indicator, which is compatible with {@link ViewPager}.
 */
public class DdAnimateIndicator extends LinearLayout {
    /**
     * Size fields start at -1 as "unset", and applyDefaults replaces any negative value with 5dp.
     */
    private int itemMargin = -1; //点之间的间隙
    private int itemWidth = -1; //单个点宽度
    private int itemHeight = -1; //单个点高度
    private int animatorRes = R.animator.scale_with_alpha;//点切换的动画资源
    /**
     * Zero means no reverse resource was given, so deselection plays the selection animator
     * backwards.
     */
    private int reverseAnimatorRes = 0;//点反向切换的动画资源
    private int selectedDrawableRes = R.drawable.white_radius; //选择形态 非选择形态 Drawable
    private int unselectedDrawableRes = R.drawable.white_radius;

    /**
     * Each animator is one instance retargeted at whichever dot changes, so a run still in
     * progress is ended before it is reused.
     */
    private Animator selectedAnimator; //动画
    private Animator selectedInitAnimator;
    private Animator unselectedAnimator;
    private Animator unselectedInitAnimator;

    private ViewPager viewPager; //绑定viewpager
    /**
     * Index of the selected child dot, not the raw pager position, which can be larger for a
     * looping adapter.
     */
    private int currentPosition = -1;//原始viewpager 选择位置

    public DdAnimateIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        readAttributes(context, attrs);
        applyDefaults(context);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DdIndicator);
        itemWidth = typedArray.getDimensionPixelSize(R.styleable.DdIndicator_dd_width, -1);
        itemHeight = typedArray.getDimensionPixelSize(R.styleable.DdIndicator_dd_height, -1);
        itemMargin = typedArray.getDimensionPixelSize(R.styleable.DdIndicator_dd_margin, -1);
        animatorRes = typedArray.getResourceId(R.styleable.DdIndicator_dd_animator, R.animator.scale_with_alpha);
        reverseAnimatorRes = typedArray.getResourceId(R.styleable.DdIndicator_dd_animator_reverse, 0);
        selectedDrawableRes = typedArray.getResourceId(R.styleable.DdIndicator_dd_drawable, R.drawable.white_radius);
        // When no separate unselected drawable is set, both states share one drawable and only the
        // animation tells the dots apart.
        unselectedDrawableRes = typedArray.getResourceId(R.styleable.DdIndicator_dd_drawable_unselected, selectedDrawableRes);
        typedArray.recycle();
    }

    private void applyDefaults(final Context context) {
        // A missing attribute leaves -1 here, so at density 2.0 the fallback becomes dpToPx(5) =
        // 10 px.
        itemWidth = itemWidth < 0 ? dpToPx(5) : itemWidth;
        itemHeight = itemHeight < 0 ? dpToPx(5) : itemHeight;
        itemMargin = itemMargin < 0 ? dpToPx(5) : itemMargin;
        animatorRes = animatorRes == 0 ? R.animator.scale_with_alpha : animatorRes;
        selectedAnimator = createSelectedAnimator(context);
        // The init twins are separate inflations, so setting their duration to 0 does not shorten
        // the animators used for live page changes.
        selectedInitAnimator = createSelectedAnimator(context);
        selectedInitAnimator.setDuration(0);
        unselectedAnimator = createUnselectedAnimator(context);
        unselectedInitAnimator = createUnselectedAnimator(context);
        unselectedInitAnimator.setDuration(0);
        selectedDrawableRes = selectedDrawableRes == 0 ? R.drawable.white_radius : selectedDrawableRes;
        unselectedDrawableRes = unselectedDrawableRes == 0 ? selectedDrawableRes : unselectedDrawableRes;
    }

    private Animator createSelectedAnimator(final Context context) {
        return AnimatorInflater.loadAnimator(context, animatorRes);
    }

    private Animator createUnselectedAnimator(final Context context) {
        if (reverseAnimatorRes == 0) {//没有提供反向动画资源
            Animator unselectedAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
            return unselectedAnimator;
        } else {
            return AnimatorInflater.loadAnimator(context, reverseAnimatorRes);
        }
    }

    /**
     * Maps input t to |1 - t|, so an animator runs from its end values back to its start; t = 0.25
     * yields 0.75.
     */
    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from any previously bound pager first, so the old pager no longer updates this
        // view; passing null only detaches.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            if (this.viewPager.getAdapter() != null) {
                try {
                    // The adapter throws IllegalStateException for an observer it does not hold,
                    // for example after the adapter was replaced, so that case is ignored.
                    this.viewPager.getAdapter().unregisterDataSetObserver(dataSetObserver);
                } catch (IllegalStateException ignored) {
                    // Observer was not registered on this adapter
                }
            }
        }
        this.viewPager = viewPager;
        // Without an adapter there is nothing to count, so no dots are built and no listeners are
        // attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        // Reset position
        currentPosition = -1;

        // Build initial dots/indicators
        rebuildDots();

        // Register for onPageChange
        viewPager.removeOnPageChangeListener(pageChangeListener);
        // Removing before adding keeps a repeated bind to the same pager from registering the
        // listener twice.
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Register Adapter/DataSetObserver
        viewPager.getAdapter().registerDataSetObserver(dataSetObserver);

        // Trigger first selection
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * Adds a page change listener to the bound ViewPager.
     *
     * @param pageListener listener to set
     */
    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener) {
        // Binding must come first; the listener is removed before it is added so it is not
        // registered twice.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.addOnPageChangeListener(pageListener);
        } else {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Ends any running animations, gives the previously selected dot the unselected drawable
        // and the deselection animation, then does the same for the new dot with the selection
        // animation, and records the new index last so the next call knows which dot to deselect.
        @Override
        public void onPageSelected(final int position) {
            if (viewPager.getAdapter() == null) {
                return;
            }

            final int count = getViewPagerCount();
            if (count <= 0 || count == Integer.MAX_VALUE) {
                return;
            }
            // The modulo maps looping positions back onto the dots: position 7 with 3 dots selects
            // dot 1. This local shadows the field.
            int currentPosition = position % count;

            // end() jumps a running animation to its final values before cancel(), so the dot it
            // drove is not left half-animated when the animator is retargeted.
            if (unselectedAnimator.isRunning()) {
                unselectedAnimator.end();
                unselectedAnimator.cancel();
            }

            if (selectedAnimator.isRunning()) {
                selectedAnimator.end();
                selectedAnimator.cancel();
            }

            // On the first selection after a bind the field is -1, so no dot is deselected.
            if (DdAnimateIndicator.this.currentPosition >= 0) {
                View currentDot = getChildAt(DdAnimateIndicator.this.currentPosition);
                currentDot.setBackgroundResource(unselectedDrawableRes);
                unselectedAnimator.setTarget(currentDot);
                unselectedAnimator.start();
            }

            View selectedDot = getChildAt(currentPosition);
            selectedDot.setBackgroundResource(selectedDrawableRes);
            selectedAnimator.setTarget(selectedDot);
            selectedAnimator.start();
            DdAnimateIndicator.this.currentPosition = currentPosition;
        }
    };

    /**
     * Rebuilds the dots only when the page count differs from the number of dots; an unchanged
     * count keeps the dots and the selection as they are.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            int newCount = getViewPagerCount();
            int currentCount = getChildCount();
            if (newCount == currentCount) {
                // No change
            } else if (newCount > 0) {
                // This matches the dot that rebuildDots marks as selected, since both take the
                // pager's current item modulo the new count.
                currentPosition = getCurrentIndex(newCount);
                rebuildDots();
            } else {
                // With no pages no dot is selected, so the next selection does not look up a
                // removed child.
                currentPosition = -1;
                rebuildDots();
            }
        }
    };

    /**
     * Gives the dot at the pager's current index the selected drawable and the others the
     * unselected one, each put into its end state by a zero-duration animator.
     */
    private void rebuildDots() {
        //清除所有view
        removeAllViews();
        final int count = getViewPagerCount();
        if (count <= 0 || count == Integer.MAX_VALUE) {
            return;
        }
        final int currentIndex = getCurrentIndex(count);
        for (int i = 0; i < count; i++) {
            if (currentIndex == i) {
                addDot(selectedDrawableRes, selectedInitAnimator);
            } else {
                addDot(unselectedDrawableRes, unselectedInitAnimator);
            }
        }
    }

    private void addDot(@DrawableRes int backgroundDrawableRes, Animator animator) {
        // One init animator is shared by every dot of its kind, so a run still going on the
        // previous dot is finished before it moves to this one.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View dot = new View(getContext());
        dot.setBackgroundResource(backgroundDrawableRes);
        // Width and height go in through addView and margins are set afterwards on the resulting
        // params, so adjacent dots sit 2 × itemMargin apart.
        addView(dot, itemWidth, itemHeight);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
        lp.leftMargin = itemMargin;
        lp.rightMargin = itemMargin;
        dot.setLayoutParams(lp);
        animator.setTarget(dot);
        animator.start();
    }

    private int getViewPagerCount() {
        // A looping adapter reports Integer.MAX_VALUE minus its item count; any other reports its items.
        int count = this.viewPager.getAdapter().getCount();
        // For example, an adapter reporting 2147483644 gives 3 dots.
        return count > Integer.MAX_VALUE / 2 ? Integer.MAX_VALUE - count : count;
    }

    private int getViewPagerCurrentItem() {
        return getCurrentIndex(getViewPagerCount());
    }

    private int getCurrentIndex(final int count) {
        // Requires count > 0, which every caller checks first.
        return viewPager.getCurrentItem() % count;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 +
        // 0.5, so 8 px.
        return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5f);
    }
}
