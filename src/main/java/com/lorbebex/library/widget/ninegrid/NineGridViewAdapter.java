/*
 * Lets subclasses use other member names: each method here forwards to its NineGridAdapter
 * counterpart with no change in behaviour.
 */
package com.lorbebex.library.widget.ninegrid;

import android.view.View;

import java.util.Collection;
import java.util.List;

/**
 * NineGridAdapter under its other member names.
 */
public abstract class NineGridViewAdapter<T> extends NineGridAdapter<T> {

    /**
     * maxSize becomes the adapter's maxCount, the most item views the grid shows.
     */
    public NineGridViewAdapter(List<T> data, int maxSize) {
        super(data, maxSize);
    }

    protected abstract View createItemView(int position);

    protected abstract View createAddView();

    @Override
    protected View getItemView(int position) {
        return createItemView(position);
    }

    @Override
    protected View getAddView() {
        return createAddView();
    }

    public List<T> getData() {
        return getDataList();
    }

    public void addItems(Collection<? extends T> items) {
        addAll(items);
    }

    public void removeItem(int index) {
        remove(index);
    }
}
