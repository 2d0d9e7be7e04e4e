/*
 * Binds one row of the debug list that shows an account key and its value in the shared key/value
 * layout. The value text is selectable and takes its colour from the model.
 */
package com.melmerio.assessment.business.debug.item;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.debug.model.TestModel;

public class AccountKeyValueItem extends BaseTestItem {

    public AccountKeyValueItem(Context context) {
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

        // Making the value selectable lets it be highlighted and copied from the list.
        value.setTextIsSelectable(true);
        key.setText(model.account.key);
        value.setText(model.account.value);
        value.setTextColor(model.valueColor);
    }
}
