/*
 * Binds FxViewModel rows, which SearchAdapter registers under view type 1, by copying model.view
 * into the layout's text view. Items of other types leave the row untouched.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.search.adapter.model.FxViewModel;

public class FxViewAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    private SearchAdapter parent;

    public FxViewAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_item_fx_view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MultiItemEntity item) {
        if (item instanceof FxViewModel) {
            FxViewModel model = (FxViewModel) item;
            ImageView imageView = (ImageView) viewHolder.getView(R.id.image);
            TextView textView = (TextView) viewHolder.getView(R.id.text);
            // setText replaces any text left on a recycled holder, and a null model.view shows as
            // empty text.
            textView.setText(model.view);
        }
    }
}
