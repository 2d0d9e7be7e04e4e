package com.lorbebex.library.widget.row;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter of a DdRowPhotoLayout: clear() clears, getCount() counts, addAll(Collection) adds,
 * getItem(int) gets an item, notifyDataSetChanged() shows the changes, getView(int, ViewGroup)
 * makes the view of an item.
 */
public abstract class RowAdapter<T> {

    private final List<T> data;
    DdRowPhotoLayout layout;

    public RowAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void clear() {
        data.clear();
    }

    public int getCount() {
        return data.size();
    }

    public void addAll(Collection<? extends T> items) {
        data.addAll(items);
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.update(this);
        }
    }

    public abstract View getView(int position, ViewGroup parent);
}
