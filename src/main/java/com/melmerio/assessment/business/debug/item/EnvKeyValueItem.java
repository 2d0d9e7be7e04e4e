/*
 * Binds one environment row of the debug list. On a tap it makes that environment current through
 * EnvironmentConfig and redraws the list so only the tapped row keeps its check mark.
 */
package com.melmerio.assessment.business.debug.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.business.debug.model.TestModel;

/**
 * Environment row: the description, with a check mark on the current environment. A tap switches
 * to the row's environment and moves the mark to it.
 */
public class EnvKeyValueItem extends BaseTestItem {

    public EnvKeyValueItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.fx_item_test_key_value;
    }

    @Override
    protected void bindView(BaseViewHolder holder, final TestModel model) {
        TextView key = holder.getView(R.id.key);
        TextView value = holder.getView(R.id.value);
        // The row shows the env's value, its description; the key is what setEnv receives.
        key.setText(model.env.value);
        value.setText(model.env.isSelected ? "✓" : "");
        // Set on each bind, so a recycled view acts for the model it now shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnvironmentConfig.setEnv(model.env.key);
                // The row view must be a direct child of a RecyclerView whose adapter is a
                // TestItemAdapter, or these casts throw.
                TestItemAdapter adapter = (TestItemAdapter) ((RecyclerView) v.getParent()).getAdapter();
                for (TestModel item : adapter.getData()) {
                    if (item.env != null) {
                        // Compared by identity, so exactly the tapped model is marked and all
                        // other env rows are cleared. Rows without an env are left alone.
                        item.env.isSelected = item == model;
                    }
                }
                // Rebinds every row, since both the old and the new mark change.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
