package com.melmerio.assessment.base.adapter.recycler.attachment;

import android.content.Context;

/**
 * The headers and footers of a GroupedRecyclerAdapter.
 */
public class AttachmentGroup extends AttachmentList {

    public AttachmentGroup(Context context) {
    }
}
