/*
 * Binds a FilterBarModel row into its FilterBarView. The model's count and its two visibility
 * flags are pushed on every bind, and two click listeners forward to the parent SearchAdapter. The
 * tip click reports this row's own item through addFxViewItem, which dispatches action 2; the
 * filter click goes through showFxViewMore.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.search.adapter.model.FilterBarModel;
import com.melmerio.assessment.business.module.search.product.view.FilterBarView;

public class FilterBarAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    private SearchAdapter parent;

    public FilterBarAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_item_product_filter;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    /**
     * viewHolder and item are final so the listeners can capture them. Rebinding replaces both
     * listeners, so a recycled holder never reports a previous row's item.
     */
    @Override
    public void bindViewHolder(final BaseViewHolder viewHolder, final MultiItemEntity item) {
        if (item instanceof FilterBarModel) {
            FilterBarModel model = (FilterBarModel) item;
            FilterBarView barView = (FilterBarView) viewHolder.getView(R.id.view_filter_bar);
            barView.setCount(model.count);
            barView.setTipVisible(model.showTip);
            barView.setFilterVisible(model.showFilter);

            barView.setOnTipClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not bind time, so it follows rows that
                    // have moved since the bind.
                    parent.addFxViewItem(item, viewHolder.getAdapterPosition());
                }
            });

            barView.setOnFilterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A filter click asks the parent for the filter popup, action 3.
                    parent.showFxViewMore();
                }
            });
        }
    }
}
