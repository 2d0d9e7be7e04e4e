package com.melmerio.assessment.business.debug.item;

import android.content.Context;

import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.business.debug.model.TestModel;

import java.util.List;

/**
 * Debug list adapter that maps each view type number to the binder that draws rows of that type.
 */
public class TestItemAdapter extends MultiItemAdapter<TestModel> {

    public TestItemAdapter(Context context, List<TestModel> data) {
        super(data);

        // view type -> binder
        addItemBinder(0, new SectionItem(context));
        // Type 0 draws section headers. Types 1 to 5 draw key/value rows for the env, build, push,
        // account and config groups, all sharing one layout.
        addItemBinder(1, new EnvKeyValueItem(context));
        addItemBinder(2, new BuildKeyValueItem(context));
        addItemBinder(3, new PushKeyValueItem(context));
        addItemBinder(4, new AccountKeyValueItem(context));
        addItemBinder(5, new ConfigKeyValueItem(context));

    }
}
