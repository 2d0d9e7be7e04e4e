/*
 * Binds a RelatedCategoryModel into the related-category layout: the arrow and the row's own tap
 * follow whether there are more than two categories, the first two categories fill two text views
 * and the rest are hidden, and each named category opens a page chosen by its status. Every
 * listener and visibility is set again on each bind, since the holder may be recycled.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.adapter.model.RelatedCategoryModel;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.business.module.search.product.model.ProductListModel;

import java.util.List;

/**
 * Binds the related categories row, view type 0. At most two categories are named; with more, a
 * tap on the row asks for the related category page (action 1).
 */
public class HeaderAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    /**
     * Supplies the context for navigation and handles the row tap.
     */
    private SearchAdapter parent;

    public HeaderAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_item_related_category;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MultiItemEntity item) {
        // Items of any other kind leave the holder untouched.
        if (item instanceof RelatedCategoryModel) {
            List<ProductListModel.Category> categories = ((RelatedCategoryModel) item).related_categorys;
            // With three categories, the arrow shows and the row is tappable, yet only the first
            // two are named.
            boolean more = categories.size() > 2;
            viewHolder.getView(R.id.arrow_right).setVisibility(more ? View.VISIBLE : View.INVISIBLE);
            // Passing null clears a listener left by an earlier bind of this holder.
            viewHolder.itemView.setOnClickListener(more ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.showFxView();
                }
            } : null);

            int[] ids = {R.id.text_related_category_1, R.id.text_related_category_2};
            for (int i = 0; i < ids.length; i++) {
                TextView textView = viewHolder.getView(ids[i]);
                // With one category the second view is GONE; with none, both are.
                if (i >= categories.size()) {
                    textView.setVisibility(View.GONE);
                    continue;
                }
                final ProductListModel.Category category = categories.get(i);
                // Made visible again because an earlier bind of this holder may have hidden it.
                textView.setVisibility(View.VISIBLE);
                textView.setText(category.category_name);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 1 opens that category's product list, status 4 the test detail of
                        // its survey_id; other statuses do nothing.
                        if (category.status == 1) {
                            new ProductListRequestBuilder(parent.getContext())
                                    .setCategoryId(category.category_id)
                                    .navigate();
                        } else if (category.status == 4) {
                            Bundle bundle = new Bundle();
                            // The survey id goes under the key "id" for the FXTestDetail page.
                            bundle.putString("id", category.survey_id);
                            PageRouter.getInstance().open(parent.getContext(), "FXTestDetail", bundle);
                        }
                    }
                });
            }
        }
    }
}
