/*
 * Pairs an item layout with creating its view holder and binding a model of type T into it.
 */
package com.melmerio.assessment.base.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public interface AdapterItemBinder<T, V extends BaseViewHolder> {

    int getLayoutId();

    V createViewHolder(View view);

    void bindViewHolder(V viewHolder, T model);
}
