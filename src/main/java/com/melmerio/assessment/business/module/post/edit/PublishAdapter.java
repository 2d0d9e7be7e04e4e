/*
 * Binds publish-list items in a RecyclerView, sending payload updates to AbsPublishHolder holders
 * for a partial rebind and everything else to a full bind.
 */
package com.melmerio.assessment.business.module.post.edit;

import android.content.Context;
import android.support.annotation.NonNull;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.BaseItemViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.provider.HolderTypeProvider;
import com.melmerio.assessment.business.module.post.edit.holders.AbsPublishHolder;
import com.melmerio.assessment.business.module.post.edit.model.PublishItem;
import com.melmerio.assessment.util.CollectionUtil;
import com.fenvolin.lib.log.Logger2;

import java.util.List;

public class PublishAdapter extends AttachableAdapter<PublishItem> {

    Logger2 logger = Logger2.getLoggerForClass(PublishAdapter.class);

    public PublishAdapter(Context context, @NonNull HolderTypeProvider<PublishItem> typeProvider) {
        super(context, typeProvider);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder viewHolder, int position, List<Object> payloads) {
        // Without payloads, or for a holder that is not an AbsPublishHolder, the full bind runs.
        if (CollectionUtil.isEmpty(payloads) || !(viewHolder instanceof AbsPublishHolder)) {
            onBindViewHolder(viewHolder, position);
        } else {
            onBindViewHolder((AbsPublishHolder) viewHolder, position, payloads);
        }
    }


    private void onBindViewHolder(AbsPublishHolder viewHolder, int position, List<Object> payloads) {
        // Converts the adapter position to a data index by subtracting the header count, e.g. one
        // header and position 3 give index 2; attachment rows and an empty data set keep the
        // position as is.
        position -= getAttachment().isAttachment(position, getDataSet().size()) || getDataSet().isEmpty() ? 0 : getAttachment().getHeaderCount();
        viewHolder.setItemPosition(position);
        viewHolder.onBindViewHolder(position, getData(position), payloads);
    }

}
