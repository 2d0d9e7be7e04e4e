/*
 * Lays children out in a fixed number of equal-width columns, row by row in child order, with set
 * gaps and optional drawables painted in them. onMeasure sizes every visible child to the column
 * width and to the first visible child's height, then adds up the rows. onLayout places visible
 * children left to right and wraps after each full row. dispatchDraw paints the gap drawables
 * before the children. The spacing and column setters only store values, so another layout pass is
 * needed before they show.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;

public class GridLayout extends ViewGroup {

    private int mColumns = 1;
    private int mVerticalSpace = 0, mHorizontalSpace = 0;
    private Drawable mVerticalSpaceDrawable, mHorizontalSpaceDrawable;


    public GridLayout(Context context) {
        this(context, null);
    }


    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumns = 3;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.fx_GridLayout);

        // Attribute indexes: 0 columns (default 1), 1 vertical gap, 2 horizontal gap, 3 drawable
        // for both gaps, and 4 and 5 optional overrides for the vertical and horizontal gap
        // drawables.
        mColumns = mTypedArray.getInteger(0, 1);
        mVerticalSpace = (int) mTypedArray.getDimension(1, 0);
        mHorizontalSpace = (int) mTypedArray.getDimension(2, 0);

        mHorizontalSpaceDrawable = mVerticalSpaceDrawable =
                mTypedArray.getDrawable(3);
        if (mTypedArray.hasValue(4))
            mVerticalSpaceDrawable =
                    mTypedArray.getDrawable(4);
        if (mTypedArray.hasValue(5))
            mHorizontalSpaceDrawable =
                    mTypedArray.getDrawable(5);
        mTypedArray.recycle();
    }


    @SuppressWarnings("unused")
    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpace = horizontalSpacing;
    }


    @SuppressWarnings("unused")
    public int getHorizontalSpacing() {
        return mHorizontalSpace;
    }


    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpace = verticalSpacing;
    }


    @SuppressWarnings("unused")
    public int getVerticalSpacing() {
        return mVerticalSpace;
    }


    public void setColumns(int columns) {
        this.mColumns = columns;
    }


    public int getColumns() {
        return mColumns;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode; with a width of 0 the height spec size is
        // reported unchanged.
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mWidth > 0) {
            int mWidthWithoutPadding = mWidth - getPaddingLeft() - getPaddingRight();
            // A column count below 1 is treated as 1, and negative gaps as 0.
            int mColumns = this.mColumns > 0 ? this.mColumns : 1;
            int mHorizontalSpacing = this.mHorizontalSpace > 0 ? this.mHorizontalSpace : 0;
            int mVerticalSpacing = this.mVerticalSpace > 0 ? this.mVerticalSpace : 0;
            // Example: width 1000, padding 20 on each side, 3 columns, gap 10: (960 - 20) / 3 =
            // 313.33 px per child, truncated to 313 for the spec.
            float mChildWidth =
                    (float) ((mWidthWithoutPadding - (mColumns - 1) * mHorizontalSpacing)) / mColumns;
            //(一行宽度 - 左内边距 - 右内边距 - 水平间隔) / 列数 = 子view的宽度

            int childHeight = 0;
            int childrenCount = 0;
            //设置子view宽度自适应，高度和第一个子view保持一致
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // The first visible child gets spec 0 (unspecified) for its height. Its
                    // measured height then becomes an exact height for every later visible child.
                    int spec = 0;
                    if (childHeight > 0)
                        spec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
                    child.measure(MeasureSpec.makeMeasureSpec((int) mChildWidth, MeasureSpec.EXACTLY), spec);
                    childrenCount++;
                    if (childHeight == 0)
                        childHeight = child.getMeasuredHeight();
                }
            }

            // 减一后按整除计算行数（比如6个3列，不减一会算成3行）
            childrenCount--;

            //计算行数
            int row = childrenCount / mColumns + 1;
            //计算高度
            mHeight = getPaddingTop() + getPaddingBottom();
            // Rows are stacked at the first child's height with one vertical gap between each
            // pair. Example: 6 children, 3 columns, height 100, gap 10 give 2 rows and 210 plus
            // padding. With no visible children the count of -1 divides to 0, so one row of height
            // 0 is used and only the padding remains.
            if (row > 0)
                mHeight += row * childHeight + (row - 1) * mVerticalSpacing;
        }
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mChildrenCount = getChildCount();
        if (mChildrenCount == 0) return;

        int mWidth = r - l;
        int mWidthWithoutPadding = mWidth - getPaddingLeft() - getPaddingRight();
        int mColumns = this.mColumns > 0 ? this.mColumns : 1;
        int mHorizontalSpacing = this.mHorizontalSpace > 0 ? this.mHorizontalSpace : 0;
        int mVerticalSpacing = this.mVerticalSpace > 0 ? this.mVerticalSpace : 0;
        float mChildWidth = (float) ((mWidthWithoutPadding - (mColumns - 1) * mHorizontalSpacing)) / mColumns;
        int mCurrentColumn = 0;
        int mCurrentChildTop = getPaddingTop();
        // Left edges add up as floats, so rounding of fractional column widths does not build up
        // across a row; each child is cast to int only when placed.
        float mCurrentChildLeft = getPaddingLeft();
        int mMaxChildHeightInThisRow = 0;

        for (int i = 0; i < mChildrenCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int mChildHeight = child.getMeasuredHeight();
                child.layout((int) mCurrentChildLeft, mCurrentChildTop,
                        (int) (mCurrentChildLeft + mChildWidth), mCurrentChildTop + mChildHeight);

                if (mMaxChildHeightInThisRow < mChildHeight)
                    mMaxChildHeightInThisRow = mChildHeight;

                mCurrentColumn++;
                // The next row starts below the tallest child of the finished row plus the gap.
                // GONE children take no cell.
                if (mCurrentColumn >= mColumns) {
                    mCurrentColumn = 0;
                    mCurrentChildLeft = getPaddingLeft();
                    mCurrentChildTop += mMaxChildHeightInThisRow + mVerticalSpacing;
                    mMaxChildHeightInThisRow = 0;
                } else {
                    mCurrentChildLeft += mChildWidth + mHorizontalSpacing;
                }
            }
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        int childCount = getChildCount();
        int mColumns = this.mColumns > 0 ? this.mColumns : 1;
        // Rows here count all children, GONE ones included, rounded up: 7 children in 3 columns
        // give 3 rows.
        int rows = childCount / mColumns;
        if (rows * mColumns < childCount) rows++;

        // Draws a full-width band, as high as the vertical gap, under the first child of each row
        // except the last; with 3 rows in 3 columns that is under children 0 and 3.
        if (mVerticalSpaceDrawable != null) {
            for (int i = 0; i < ((rows) - 1); i++) {
                View childAt = getChildAt(i * mColumns);
                mVerticalSpaceDrawable.setBounds(0, childAt.getBottom(), getWidth(),
                        childAt.getBottom() + mVerticalSpace);
                mVerticalSpaceDrawable.draw(canvas);
            }
        }

        if (mHorizontalSpaceDrawable != null) {
            // Draws a full-height band to the right of each first-row child except the row's last,
            // one band per column gap.
            for (int i = 1; i < Math.min(childCount, mColumns); i++) {
                View childAt = getChildAt(i - 1);
                mHorizontalSpaceDrawable.setBounds(childAt.getRight(), 0, childAt.getRight() + mHorizontalSpace,
                        getHeight()
                );
                mHorizontalSpaceDrawable.draw(canvas);
            }
        }
        // Children are drawn after the gap drawables, so they paint over them.
        super.dispatchDraw(canvas);
    }
}
