package com.melmerio.assessment.business.base.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Builds a decoration that draws a line of the given height and color under each row of a
 * vertical list, inset by the left and right margins.
 */
public class DividerBuilder {
    private int height = 1;
    private int color;
    private int marginLeft;
    private int marginRight;

    public DividerBuilder(Context context) {
    }

    public DividerBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public DividerBuilder height(int height) {
        return setHeight(height);
    }

    public DividerBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public DividerBuilder color(int color) {
        return setColor(color);
    }

    public DividerBuilder setMargin(int left, int right) {
        this.marginLeft = left;
        this.marginRight = right;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        final Paint paint = new Paint();
        paint.setColor(color);
        final int height = this.height;
        final int marginLeft = this.marginLeft;
        final int marginRight = this.marginRight;
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int left = parent.getPaddingLeft() + marginLeft;
                int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                    c.drawRect(left, top, right, top + height, paint);
                }
            }
        };
    }
}
