/*
 * Supplies the fx_search_refresh_empty layout for EmptyModel rows, which SearchAdapter registers
 * under view type 9. Binding reads no fields from the model, so the row shows only what the layout
 * itself defines, and items of any other type leave the row as it was.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.search.adapter.model.EmptyModel;

public class EmptyAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    private SearchAdapter parent;

    public EmptyAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_search_refresh_empty;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MultiItemEntity item) {
        if (item instanceof EmptyModel) {

        }
    }
}
