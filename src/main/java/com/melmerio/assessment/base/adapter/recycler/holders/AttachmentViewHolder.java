package com.melmerio.assessment.base.adapter.recycler.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A header or footer row; one instance is added to the adapter's attachments and shown as is.
 */
public class AttachmentViewHolder extends BaseItemViewHolder {

    public AttachmentViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public AttachmentViewHolder(Context context, RecyclerView parent, int layoutId) {
        super(context, parent, layoutId);
    }
}
