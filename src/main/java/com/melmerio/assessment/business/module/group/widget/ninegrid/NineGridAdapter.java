package com.melmerio.assessment.business.module.group.widget.ninegrid;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Draws the cells of a NineGridImageView and handles a tap on one of them.
 */
public abstract class NineGridAdapter<T> {

    /**
     * w and h are the cell size, 0 while it is not known.
     */
    protected abstract void bindItemImage(Context context, ImageView imageView, T item, int w, int h);

    /**
     * Called on a tap with the tapped index and the grid's whole list (an ArrayList).
     */
    protected abstract void loadImages(Context context, ImageView imageView, int index, List<T> list);
}
