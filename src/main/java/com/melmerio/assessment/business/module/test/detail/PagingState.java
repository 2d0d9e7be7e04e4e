package com.melmerio.assessment.business.module.test.detail;

import android.support.v7.widget.RecyclerView;

final class PagingState {

    int firstPosition;
    int lastPosition;
    int startOffset;
    int endOffset;
    int totalCount;
    boolean loading;

    /**
     * Restores the idle state: positions NO_POSITION (-1), offsets -1, a count of zero and not
     * loading.
     */
    public void reset() {
        firstPosition = RecyclerView.NO_POSITION;
        lastPosition = RecyclerView.NO_POSITION;
        startOffset = -1;
        endOffset = -1;
        totalCount = 0;
        loading = false;
    }
}
