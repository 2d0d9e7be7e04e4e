/*
 * Lays out children left to right in rows, wrapping to a new row when the next child would pass
 * the right edge. It also unchecks the previously checked TagDeleteView whenever another becomes
 * checked, radio-group style. A pass-through hierarchy listener attaches a shared checked-state
 * tracker to each TagDeleteView child as it is added and detaches it on removal, while still
 * forwarding events to any listener the caller sets. Both the tracker and addView uncheck the old
 * child before recording the new one in mCheckedView, and mProtectFromCheckedChange stops the
 * nested uncheck callback from repeating that work.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tag Delete 布局控件
 */

public class TagDeleteGroup extends ViewGroup {
    private TagDeleteView mCheckedView;
    /**
     * Set while this group unchecks the previous child itself, so the tracker callback fired by
     * that setChecked(false) returns at once instead of recursing.
     */
    private boolean mProtectFromCheckedChange = false;
    private TagDeleteView.OnCheckedChangeListener mChildOnCheckedChangeListener;

    private PassThroughHierarchyChangeListener mPassThroughListener;

    public TagDeleteGroup(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //create the mChildOnCheckedChangeListener
        mChildOnCheckedChangeListener = new CheckedStateTracker();

        // create the transparent mPassThroughListener to intercept view add events and
        // processing them to set up mChildOnCheckedChangeListener.
        mPassThroughListener = new PassThroughHierarchyChangeListener();
        // Registered through super because this class's own setOnHierarchyChangeListener override
        // only stores the caller's listener inside the pass-through one.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    public TagDeleteGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagDeleteGroup(Context context) {
        this(context, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    /**
     * <p>
     * A pass-through listener acts upon the events and dispatches them to another listener. This
     * allows the group to set its own internal hierarchy change listener without preventing
     * the user to setup his.
     * </p>
     */
    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {
        private OnHierarchyChangeListener mOnHierarchyChangeListener;

        /**
         * {@inheritDoc}
         */
        public void onChildViewAdded(View parent, View child) {
            // Only direct TagDeleteView children get the tracker; events for other parents or view
            // types are just forwarded.
            if (parent == TagDeleteGroup.this && child instanceof TagDeleteView) {
                child.getId();
                ((TagDeleteView) child).setOnCheckedChangeWidgetListener(mChildOnCheckedChangeListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void onChildViewRemoved(View parent, View child) {
            // A removed tag no longer reports checked changes to this group.
            if (parent == TagDeleteGroup.this && child instanceof TagDeleteView) {
                ((TagDeleteView) child).setOnCheckedChangeWidgetListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * <p>
     * A {@link TagDeleteView.OnCheckedChangeListener} that listens to the checked change event
     * of every child view in the group, in order to keep the checked view updated.
     * </p>
     */
    private class CheckedStateTracker implements TagDeleteView.OnCheckedChangeListener {
        /**
         * Runs from inside TagDeleteView.setChecked after the new state is stored. Example: A is
         * checked and the user clicks B; B's setChecked(true) lands here, A is unchecked under the
         * guard so its own callback returns early, then B is recorded. If B was unchecked instead,
         * the record becomes null.
         */
        @Override
        public void onCheckedChanged(TagDeleteView buttonView, boolean isChecked) {
            // prevents from infinite recursion
            if (mProtectFromCheckedChange) {
                return;
            }

            mProtectFromCheckedChange = true;
            if (mCheckedView != null) {
                setCheckedStateForView(mCheckedView, false);
            }
            mProtectFromCheckedChange = false;

            TagDeleteView tagView = isChecked ? buttonView : null;
            setCheckedView(tagView);
        }
    }

    /**
     * All three factories return MarginLayoutParams, which onMeasure and onLayout cast every
     * child's params to; the default is wrap_content both ways.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * Places children at the sizes found in onMeasure. Example with a 300px group and 100px
     * children with 10px side margins: the first sits at 10..110 and left moves to 120, the second
     * at 130..230 and left moves to 240, and the third wraps because 240 + 100 > 300.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int parentRight = getWidth();

        int lineHeight = 0;

        int left = 0, top = 0, right = 0, bottom = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // The wrap test uses the child's width without its own margins, the same test
            // onMeasure applies.
            boolean newLine = left + width > parentRight;
            if (newLine) {
                // 如果换行，当前的行高将会变成下一行左上角的y坐标
                top += lineHeight;
                lineHeight = 0;
                left = 0;
            }

            left += lp.leftMargin;
            right = left + width;
            top += lp.topMargin;
            bottom = top + height;
            child.layout(left, top, right, bottom);
            left += width + lp.rightMargin;
            // Row height includes vertical margins, so the next row starts below the tallest
            // margin box.
            lineHeight = Math.max(lineHeight, height + lp.topMargin
                    + lp.bottomMargin);

            // Restores top to the row's top edge for the next child.
            top -= lp.topMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size from each spec whatever its mode; the measured width is always this full
        // width, not the width the rows use.
        int widthSize = getDefaultSize(widthMeasureSpec, widthMeasureSpec);
        int heightSize = getDefaultSize(heightMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;

        int height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child may be as wide as the group but gets the group's height spec unchanged.
            child.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    heightMeasureSpec);


            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (lineWidth + childWidth > widthSize) {
                lineWidth = 0;

                height += lineHeight;
                lineHeight = 0;

            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;

            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);


            // The last row is added on the final child; with no children the height stays 0.
            if (i == count - 1) {
                height += lineHeight;
            }

        }

        setMeasuredDimension(widthSize, height);

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that arrives already checked becomes the checked one after any earlier checked
        // child is unchecked. This runs before super.addView, so the tracker is not yet attached
        // to the new child and only the old child's callback fires, which the guard absorbs.
        if (child instanceof TagDeleteView) {
            final TagDeleteView button = (TagDeleteView) child;
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedView != null) {
                    setCheckedStateForView(mCheckedView, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedView(button);
            }
        }

        super.addView(child, index, params);
    }

    private void setCheckedStateForView(TagDeleteView view, boolean checked) {
        if (view != null) {
            view.setChecked(checked);
        }
    }

    /**
     * <p>Sets the currently checked child view.</p>
     *
     * @param tagView The checked child, or null when none is checked.
     */
    public void setCheckedView(TagDeleteView tagView) {
        // Only records the reference; no child's checked state changes here.
        mCheckedView = tagView;
    }
}
