/*
 * Supplies only the fixed layout for the type-3 header row, which is shown without any per-row
 * data.
 */
package com.melmerio.assessment.business.module.test.toplist.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;

public class QiuceingHeadProvider implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {


    /**
     * Unlike the other providers, this one keeps no ToplistAdapter reference, so ToplistAdapter
     * creates it without arguments.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fx_toplist_item_qiuceing_head;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MultiItemEntity data) {

    }
}
