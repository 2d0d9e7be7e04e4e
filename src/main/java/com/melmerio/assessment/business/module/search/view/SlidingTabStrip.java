/*
 * Draws an underline under the selected tab of a row of tab views, plus a bottom border across the
 * full width. The owning layout reports scroll progress through setSelectedPosition. onDraw then
 * slides the underline, and blends its color, between the selected tab and the next one by that
 * offset. Colors come from a custom TabColorizer when one is set, otherwise from a cycling array
 * of defaults.
 */
package com.melmerio.assessment.business.module.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 1;
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int bottomBorderColor;
    private final Paint indicatorPaint;
    private final IndicatorColors defaultColorizer;
    private int selectedIndicatorThickness;
    private int selectedPosition;
    private float positionOffset;
    private HorizontalTabLayout.TabColorizer customColorizer;
    private int titleId;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As a ViewGroup, LinearLayout skips onDraw by default; without this neither the underline
        // nor the border would be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // The border uses the theme's foreground color with alpha 0x26, which is 38 of 255, about
        // 15% opacity.
        bottomBorderColor = withAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        defaultColorizer = new IndicatorColors();
        defaultColorizer.setColors(0xFF33B5E5);
        // At 0 dips the border is 0 px high, so the bottom rect in onDraw covers no area.
        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);
        // Dips are converted to pixels and truncated: at density 3.0 this gives 3 px, at 0.75 it
        // gives 0.
        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        indicatorPaint = new Paint();
    }

    /**
     * The value is used as pixels, with no density scaling.
     */
    public void setSelectedIndicatorThickness(int value) {
        selectedIndicatorThickness = value;
    }

    void setCustomTabColorizer(HorizontalTabLayout.TabColorizer customColorizer) {
        this.customColorizer = customColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        // The default colors are used only while no custom colorizer is set, which is why it is
        // cleared first.
        defaultColorizer.setColors(colors);
        invalidate();
    }

    /**
     * positionOffset is the fraction moved from position toward the next tab; onDraw uses it as
     * the weight of that next tab.
     */
    void setSelectedPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final HorizontalTabLayout.TabColorizer colorizer = customColorizer != null ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index; otherwise getChildAt returns null and
            // the next call throws.
            final View selectedTitle = getChildAt(selectedPosition);
            View textView = selectedTitle.findViewById(titleId);
            View title = selectedTitle;
            int left = title.getLeft();
            int right = title.getRight();
            // The text view's bounds are relative to its tab, so the tab's left is added to move
            // them into strip coordinates. right is computed first because it needs the unshifted
            // left. For example, a tab at 100 with text at 20..80 gives 120..180.
            if(textView != null) {
                right = textView.getRight() + left;
                left += textView.getLeft();
            }
            int color = colorizer.getIndicatorColor(selectedPosition);

            // Interpolation happens only while moving toward a following tab; the last tab has
            // none, so the bound check keeps getChildAt in range.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next tab's color gets weight positionOffset, so at 0.25 the result is
                    // three quarters the current tab's color.
                    color = blendColors(nextColor, color, positionOffset);
                }
                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                View nextTextView = nextTitle.findViewById(titleId);
                int tempLeft = nextTitle.getLeft();
                int tempRight = nextTitle.getRight();
                if(nextTextView != null) {
                    tempRight = nextTextView.getRight() + tempLeft;
                    tempLeft += nextTextView.getLeft();
                }
                // Each edge is interpolated linearly. For example, left 120, next left 320 and
                // offset 0.25 give 0.25*320 + 0.75*120 = 170.
                left = (int) (positionOffset * tempLeft + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * tempRight + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            // The underline fills the bottom selectedIndicatorThickness pixels of the strip.
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each channel is mixed separately and truncated: red 255 and 0 at ratio 0.5 gives 127.
        // Color.rgb makes the result fully opaque, so any alpha in the inputs is dropped.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class IndicatorColors implements HorizontalTabLayout.TabColorizer {

        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Positions cycle through the colors: with two colors, position 3 uses colors[1]. An
            // empty array makes the modulo throw, so at least one color must be set.
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
