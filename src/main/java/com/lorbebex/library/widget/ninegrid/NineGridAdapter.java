package com.lorbebex.library.widget.ninegrid;

import android.view.View;

import java.util.Collection;
import java.util.List;

/**
 * Supplies the cells of a DdNineGridMoreLayout: one view per item, up to maxCount, then an add
 * view while there is room for more.
 */
public abstract class NineGridAdapter<T> {

    private final List<T> data;
    final int maxCount;
    DdNineGridMoreLayout layout;

    public NineGridAdapter(List<T> data, int maxCount) {
        this.data = data;
        this.maxCount = maxCount;
    }

    protected abstract View getItemView(int position);

    protected abstract View getAddView();

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getDataList() {
        return data;
    }

    public void addAll(Collection<? extends T> items) {
        data.addAll(items);
        notifyChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyChanged();
    }

    private void notifyChanged() {
        if (layout != null) {
            layout.update();
        }
    }
}
