/*
 * Base for the debug list row binders, which adapt the generic binder contract to TestModel rows.
 * The adapter asks getLayoutId, which forwards to the subclass's getLayoutId2. It then calls
 * bindViewHolder, which casts the item and passes it through convertModel to the subclass's
 * bindView.
 */
package com.melmerio.assessment.business.debug.item;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.debug.model.TestModel;

public abstract class BaseTestItem implements AdapterItemBinder {
    private Context context;

    public BaseTestItem(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public BaseViewHolder createViewHolder(View return_view) {
        return null;
    }

    @Override
    public int getLayoutId() {
        return getLayoutId2();
    }

    @Override
    public void bindViewHolder(BaseViewHolder helper, Object item) {
        // The cast throws ClassCastException if the adapter's data holds anything other than a
        // TestModel.
        convertModel(helper, (TestModel) item);
    }

    public void convertModel(BaseViewHolder helper, TestModel model) {
        bindView(helper, model);
    }

    protected abstract int getLayoutId2();

    protected abstract void bindView(BaseViewHolder helper, TestModel model);

}
