package com.melmerio.assessment.business.module.test.detail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.melmerio.assessment.R;

/**
 * One line of text per rating standard in the standards popup.
 */
class StandardTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    StandardTextAdapter() {
        super(R.layout.fx_item_test_detail_standard);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.view_text, item);
    }
}
