/*
 * Binds one debug list row that shows a push key and its value in the shared key/value layout. The
 * value text is selectable and tinted with the model's valueColor.
 */
package com.melmerio.assessment.business.debug.item;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.debug.model.TestModel;

public class PushKeyValueItem extends BaseTestItem {

    public PushKeyValueItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.fx_item_test_key_value;
    }

    @Override
    protected void bindView(BaseViewHolder holder, TestModel model) {
        TextView key = holder.getView(R.id.key);
        TextView value = holder.getView(R.id.value);

        // Selectable text lets the push value be copied straight from the row.
        value.setTextIsSelectable(true);
        key.setText(model.push.key);
        value.setText(model.push.value);
        value.setTextColor(model.valueColor);
    }
}
