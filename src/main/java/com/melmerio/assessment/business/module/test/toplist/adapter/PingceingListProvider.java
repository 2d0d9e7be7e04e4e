/*
 * Binds the type-2 row by filling one container layout with a ToplistPingceingView card for each
 * PingceingItemModel.Item. Each card is built with the adapter's context and given a fixed width.
 */
package com.melmerio.assessment.business.module.test.toplist.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.test.toplist.model.PingceingItemModel;
import com.melmerio.assessment.business.module.test.toplist.view.ToplistPingceingView;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;

public class PingceingListProvider implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.fx_toplist_item_pingceing_list;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MultiItemEntity data) {
        // Rows holding any other model type are left unbound rather than cast.
        if (!(data instanceof PingceingItemModel)) {
            return;
        }
        PingceingItemModel model = (PingceingItemModel) data;

        LinearLayout layout = holder.getView(R.id.layout_pingce);

        // A null or empty list skips the whole block, so the container keeps whatever children it
        // already had.
        if (!CollectionUtil.isEmpty(model.list)) {
            // Holders are reused, so old cards are cleared before new ones are added. Without
            // this, each rebind would append another full set.
            layout.removeAllViews();
            for (PingceingItemModel.Item item : model.list) {
                ToplistPingceingView view = new ToplistPingceingView(adapter.getContext());
                view.setModel(item);
                // Each card is 180dp wide with a 10dp right margin, so every card uses 190dp
                // including its margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(180f), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtil.dp2px(10f);
                layout.addView(view, params);
            }
        }
    }

    private ToplistAdapter adapter;

    public PingceingListProvider(ToplistAdapter adapter) {
        this.adapter = adapter;
    }
}
