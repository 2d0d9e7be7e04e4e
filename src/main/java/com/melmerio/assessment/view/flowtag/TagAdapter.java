/*
 * Holds the tag data and a back link to one TagFlowLayout, set by attach; setDatas and clearDatas
 * then call fillTags on that layout so its views are rebuilt. Before attach, a data change is only
 * stored.
 */
package com.melmerio.assessment.view.flowtag;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a TagFlowLayout its tag views; setting or clearing the data rebuilds the layout.
 */
public abstract class TagAdapter<T> {
    private List<T> datas = new ArrayList<>();
    private TagFlowLayout layout;

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataChanged();
    }

    public void clearDatas() {
        this.datas = new ArrayList<>();
        notifyDataChanged();
    }

    public int getCount() {
        // setDatas accepts null; it counts as zero here, so fillTags adds no views and never calls
        // getItem.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    private void notifyDataChanged() {
        if (layout != null) {
            layout.fillTags();
        }
    }
}
