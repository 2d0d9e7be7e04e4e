package com.lorbebex.library.widget.row;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter of a DdRowPhotoLayout (its members keep their shipped short names): a() clears, b()
 * counts, a(Collection) adds, a(int) gets an item, c() shows the changes, a(int, ViewGroup) makes
 * the view of an item.
 */
public abstract class b<T> {

    private final List<T> data;
    DdRowPhotoLayout layout;

    public b(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void a() {
        data.clear();
    }

    public int b() {
        return data.size();
    }

    public void a(Collection<? extends T> items) {
        data.addAll(items);
    }

    public T a(int position) {
        return data.get(position);
    }

    public void c() {
        if (layout != null) {
            layout.update(this);
        }
    }

    public abstract View a(int position, ViewGroup parent);
}
