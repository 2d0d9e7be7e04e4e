/*
 * Binds the type-1 header row to a fixed layout and wires its view_more view so that a tap goes
 * back to the owning ToplistAdapter as action code 4.
 */
package com.melmerio.assessment.business.module.test.toplist.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;

public class PingceingHeadProvider implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.fx_toplist_item_pingceing_head;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MultiItemEntity data) {
        // The listener is set again on every bind, so a recycled holder does not keep a handler
        // from an earlier row. The data argument is not read.
        holder.getView(R.id.view_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.dispatchAction(4);
            }
        });
    }

    private ToplistAdapter adapter;

    public PingceingHeadProvider(ToplistAdapter adapter) {
        this.adapter = adapter;
    }
}
