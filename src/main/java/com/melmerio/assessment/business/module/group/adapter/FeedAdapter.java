/*
 * Feed list adapter for a group, holding two row binders that share this adapter and the group id.
 * View type 1 uses TrendFeedAdapter and type 2 uses ArticleFeedAdapter. It also stores a scroll
 * offset and a selected position, where -1 means none.
 */
package com.melmerio.assessment.business.module.group.adapter;

import android.content.Context;

import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.business.module.group.model.FeedModel;

import java.util.List;

public class FeedAdapter extends MultiItemAdapter<FeedModel.FeedResponse> {

    /**
     * Both values start at -1, meaning not set. This class only stores them and never reads them.
     */
    private int scrollY = -1;
    private int selectedPosition = -1;

    public FeedAdapter(Context context, List<FeedModel.FeedResponse> data, String groupId) {
        super(data);
        // view type 1: trend, 2: article
        addItemBinder(1, new TrendFeedAdapter(context, this, groupId));
        addItemBinder(2, new ArticleFeedAdapter(context, this, groupId));
    }

    public void reset() {
        //do nothing
    }


    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    /**
     * Puts the selection back to the unset value -1.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
