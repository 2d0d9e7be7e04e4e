/*
 * Binds the category name row: it supplies the layout id, creates a CategoryNameHolder for it, and
 * writes the item's twoCategoryname into the view with id name.
 */
package com.melmerio.assessment.business.module.cover.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.cover.model.CategoryListModel;

public class CategoryNameProvider implements AdapterItemBinder {

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Object data) {
        // Only name items may reach this binder; any other holder or data type fails with
        // ClassCastException.
        convertName((CategoryAdapter.CategoryNameHolder) viewHolder, (CategoryListModel.TypedCategory) data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_item_category_name;
    }

    public CategoryAdapter.CategoryNameHolder createHolder(View itemView) {
        return new CategoryAdapter.CategoryNameHolder(itemView);
    }

    public void convertName(CategoryAdapter.CategoryNameHolder holder, final CategoryListModel.TypedCategory item) {
        holder.setText(R.id.name, item.twoCategoryname);
    }
}
