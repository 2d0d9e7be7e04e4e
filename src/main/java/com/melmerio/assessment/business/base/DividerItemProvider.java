/*
 * Binds divider rows in a multi-type list. For a DividerModel item, it colours the divider view
 * and sets the view's height and side margins from the model.
 */
package com.melmerio.assessment.business.base;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.base.model.DividerModel;

public class DividerItemProvider implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.fx_item_divider;
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MultiItemEntity item) {
        // Other item types are left as bound, so this binder only changes DividerModel rows.
        if (item instanceof DividerModel) {
            DividerModel model = (DividerModel) item;
            View dividerV = viewHolder.getView(R.id.divider);
            dividerV.setBackgroundColor(model.color);
            // The cast needs the divider's parent to give it margin layout params; otherwise it
            // throws ClassCastException. setLayoutParams applies the new height and margins again.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dividerV.getLayoutParams();
            params.height = model.height;

            params.leftMargin = model.marginLeft;
            params.rightMargin = model.marginRight;
            dividerV.setLayoutParams(params);
        }
    }
}
