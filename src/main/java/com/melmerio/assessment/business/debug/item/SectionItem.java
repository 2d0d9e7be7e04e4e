/*
 * Draws a section header row in its own layout, showing model.section as plain text. Unlike the
 * key/value rows, it sets no colour and no selectability.
 */
package com.melmerio.assessment.business.debug.item;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.debug.model.TestModel;

public class SectionItem extends BaseTestItem {

    public SectionItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.fx_item_test_section;
    }

    @Override
    protected void bindView(BaseViewHolder holder, TestModel model) {
        TextView text = holder.getView(R.id.text);
        text.setText(model.section);
    }
}
