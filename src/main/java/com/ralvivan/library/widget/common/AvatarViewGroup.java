/*
 * setDatas rebuilds the children from a data list. Each item gets an ImageView from the generate
 * listener, or a plain one, and the display listener loads the data into it. addAvatar then adds
 * the view at the set size with a negative left margin, so it overlaps its left neighbour. Size,
 * overlap and showMore take effect only on the next setDatas call. Drawing order is reversed only
 * when LOR is chosen.
 */
package com.ralvivan.library.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvivan.library.widget.R;

import java.util.List;

/**
 * A row of overlapping avatars, one per data item, optionally followed by a "more" tile.
 */
public class AvatarViewGroup<T, V extends ImageView> extends LinearLayout {

    /**
     * LOR: each avatar lies over the one to its right; ROL: under it.
     */
    public enum OverOrientation {
        LOR, ROL
    }

    public interface OnDisplayListener<T> {
        void displayImage(Context context, T data, ImageView view);
    }

    public interface OnGenerateViewListener<V> {
        V generateView(int position);
    }

    private int overlap;
    private int avatarWidth;
    private int avatarHeight;
    private boolean showMore;
    private OnDisplayListener<T> displayListener;
    private OnGenerateViewListener<V> generateViewListener;

    public AvatarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverOrientation(OverOrientation orientation) {
        // With custom drawing order on, getChildDrawingOrder draws the last child first, so each
        // avatar ends up on top of its right neighbour. With it off, children draw in the order
        // they were added, and the right avatar covers the left.
        setChildrenDrawingOrderEnabled(orientation == OverOrientation.LOR);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // For example, with 3 children, draw slots 0, 1 and 2 map to children 2, 1 and 0.
        return childCount - 1 - i;
    }

    public void setOverlap(int overlap) {
        this.overlap = overlap;
    }

    public void setAvatarSize(int width, int height) {
        this.avatarWidth = width;
        this.avatarHeight = height;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setOnDisplayListener(OnDisplayListener<T> listener) {
        this.displayListener = listener;
    }

    public void setOnGenerateViewListener(OnGenerateViewListener<V> listener) {
        this.generateViewListener = listener;
    }

    public void setDatas(List<T> datas) {
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            // The generate listener receives the data index as the position, and its view is used
            // as it is.
            ImageView view = generateViewListener != null ? generateViewListener.generateView(i) : new ImageView(getContext());
            if (displayListener != null) {
                displayListener.displayImage(getContext(), datas.get(i), view);
            }
            addAvatar(view);
        }
        // The more tile comes after the data avatars and overlaps like them. For an empty list, it
        // is the only child and gets no margin.
        if (showMore) {
            ImageView more = new ImageView(getContext());
            more.setImageResource(R.drawable.fw_group_avatar_more);
            addAvatar(more);
        }
    }

    private void addAvatar(View view) {
        // Width and height stay 0 until setAvatarSize is called, which gives zero-size children.
        LayoutParams lp = new LayoutParams(avatarWidth, avatarHeight);
        if (getChildCount() > 0) {
            // Every child except the first is pulled left by overlap. For example, three avatars
            // 40 wide with overlap 10 take up 40 + 30 + 30 = 100.
            lp.leftMargin = -overlap;
        }
        addView(view, lp);
    }
}
