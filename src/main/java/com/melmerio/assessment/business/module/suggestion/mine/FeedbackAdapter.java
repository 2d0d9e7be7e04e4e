/*
 * Binds each list entity to a row provider chosen by its item type: 1 for the user's feedback, 2
 * for official replies and 2017 for dividers. It starts with no data until the activity supplies
 * entities.
 */
package com.melmerio.assessment.business.module.suggestion.mine;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.business.base.DividerItemProvider;

public class FeedbackAdapter extends MultiItemAdapter<MultiItemEntity> {

    public FeedbackAdapter(Context context) {
        super(null);
        addItem(1, new MineFeedbackProvider(context));
        addItem(2, new OfficialFeedbackProvider(context));
        addItem(2017, new DividerItemProvider());
    }
}
