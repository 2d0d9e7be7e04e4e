package com.melmerio.assessment.business.module.test.detail;

import android.support.v7.widget.RecyclerView;

final class PagingState {

    int groupPosition;
    int childPosition;
    int topicId;
    int toCommentId;
    int commentCount;
    boolean hasMore;

    /**
     * Restores the idle state: positions NO_POSITION (-1), ids -1, a count of zero and no
     * "more comments" marker.
     */
    public void reset() {
        groupPosition = RecyclerView.NO_POSITION;
        childPosition = RecyclerView.NO_POSITION;
        topicId = -1;
        toCommentId = -1;
        commentCount = 0;
        hasMore = false;
    }
}
