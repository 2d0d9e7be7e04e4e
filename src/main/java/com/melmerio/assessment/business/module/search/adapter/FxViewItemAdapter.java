/*
 * Fills the text view in fx_item_fx_view_item from model.viewItem on each bind, so a recycled
 * holder always shows the current row's text. Items of other types leave the row untouched. The
 * parent SearchAdapter is stored from the constructor but not read during binding.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.search.adapter.model.FxViewItemModel;

/**
 * Binds FxViewItemModel rows, view type 2: the diagnosis entries that the expand row inserts.
 */
public class FxViewItemAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    private SearchAdapter parent;

    public FxViewItemAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_item_fx_view_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder viewHolder, final MultiItemEntity item) {
        if (item instanceof FxViewItemModel) {
            FxViewItemModel model = (FxViewItemModel) item;
            TextView textView = (TextView) viewHolder.getView(R.id.text);
            // A null viewItem shows as empty text rather than failing.
            textView.setText(model.viewItem);
        }
    }
}
