/*
 * Lays out avatar ImageViews side by side, each after the first shifted left by overlap. setDatas
 * and setAllSize rebuild every child at once through update; the other setters only store values,
 * so size, overlap, max, showMore and both listeners should be set before data arrives, or they
 * apply only at the next rebuild.
 */
package com.melmerio.assessment.business.module.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of overlapping avatars, at most max of them; with showMore, a last tile (drawn by the
 * display listener with null data) tells that the group holds more than are shown.
 */
public class AvatarViewGroup<T, V extends ImageView> extends LinearLayout {

    public interface DisplayListener<T> {
        void onDisplay(Context context, T data, ImageView imageView);
    }

    public interface OnGenerateViewListener<V> {
        V generateView(int position);
    }

    private int overlap;
    private int avatarWidth;
    private int avatarHeight;
    /**
     * No cap until setMax is called.
     */
    private int max = Integer.MAX_VALUE;
    private int allSize;
    private boolean showMore;
    private List<T> datas;
    private DisplayListener<T> displayListener;
    private OnGenerateViewListener<V> generateViewListener;

    public AvatarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlap(int overlap) {
        this.overlap = overlap;
    }

    public void setAvatarSize(int width, int height) {
        this.avatarWidth = width;
        this.avatarHeight = height;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setAllSize(int allSize) {
        this.allSize = allSize;
        update();
    }

    public void setOnDisplayListener(DisplayListener<T> listener) {
        this.displayListener = listener;
    }

    public void setOnGenerateViewListener(OnGenerateViewListener<V> listener) {
        this.generateViewListener = listener;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        update();
    }

    private void update() {
        removeAllViews();
        // With 8 entries and max 5, five avatars are added.
        int count = datas == null ? 0 : Math.min(datas.size(), max);
        for (int i = 0; i < count; i++) {
            addAvatar(i, datas.get(i));
        }
        // The more tile appears when the larger of allSize and the list size exceeds the shown
        // count: 3 entries, max 5 and allSize 12 give three avatars and a tile at position 3. A
        // null list with allSize above 0 gives the tile alone.
        if (showMore && Math.max(allSize, datas == null ? 0 : datas.size()) > count) {
            addAvatar(count, null);
        }
    }

    private void addAvatar(int position, T data) {
        // The generator gets the tile's position, which is count for the more tile.
        ImageView view = generateViewListener != null ? generateViewListener.generateView(position) : new ImageView(getContext());
        if (displayListener != null) {
            displayListener.onDisplay(getContext(), data, view);
        }
        LayoutParams lp = new LayoutParams(avatarWidth, avatarHeight);
        // The first tile keeps a zero margin; each later one gets a negative left margin so it
        // overlaps its neighbour by overlap.
        if (position > 0) {
            lp.leftMargin = -overlap;
        }
        addView(view, lp);
    }
}
