/*
 * Hosts the toplist rows in one multi-type adapter. It registers a binder for each item type, so a
 * model's getItemType value (1 to 5 here) picks the provider that lays out and binds its row.
 */
package com.melmerio.assessment.business.module.test.toplist.adapter;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.business.base.DividerItemProvider;
import com.melmerio.assessment.business.base.model.DividerModel;

public class ToplistAdapter extends MultiItemAdapter<MultiItemEntity> {

    /**
     * Kept so that the providers can build views, load images and open pages without holding a
     * context of their own.
     */
    private Context context;

    public ToplistAdapter(Context context) {
        super(null);
        this.context = context;
        this.addItemBinder(1, new PingceingHeadProvider(this));
        this.addItemBinder(2, new PingceingListProvider(this));
        this.addItemBinder(3, new QiuceingHeadProvider());
        this.addItemBinder(4, new TopbarProvider(this));
        this.addItemBinder(5, new QiuceingListProvider(this));
        // Rows meant for DividerItemProvider must report type DividerModel.TYPE_DIVIDER (2017).
        this.addItemBinder(DividerModel.TYPE_DIVIDER, new DividerItemProvider());
    }

    public Context getContext() {
        return context;
    }
}
