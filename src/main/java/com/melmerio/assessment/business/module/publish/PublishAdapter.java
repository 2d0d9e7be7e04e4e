/*
 * Binds publish-editor items in a RecyclerView whose adapter can also hold header and footer
 * attachments. A full bind goes to the base adapter. A partial bind with payloads goes to an
 * AbsPublishHolder, after the adapter position has been turned into an index in the data set.
 */
package com.melmerio.assessment.business.module.publish;

import android.content.Context;
import android.support.annotation.NonNull;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.BaseItemViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.provider.HolderTypeProvider;
import com.melmerio.assessment.business.module.publish.holders.AbsPublishHolder;
import com.melmerio.assessment.business.module.publish.model.PublishItem;
import com.melmerio.assessment.util.CollectionUtil;
import com.fenvolin.lib.log.Logger2;

import java.util.List;

public class PublishAdapter extends AttachableAdapter<PublishItem> {

    Logger2 logger = Logger2.getLoggerForClass(PublishAdapter.class);
    public PublishAdapter(Context context, @NonNull HolderTypeProvider<PublishItem> holderTypeProvider) {
        super(context, holderTypeProvider);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder viewHolder, int position, List<Object> payloads) {

        // A full bind is used when there are no payloads or when the holder is not a publish
        // holder, such as a header attachment.
        if (CollectionUtil.isEmpty(payloads) || !(viewHolder instanceof AbsPublishHolder)) {
            onBindViewHolder(viewHolder, position);
        } else {
            onBindViewHolder((AbsPublishHolder) viewHolder, position, payloads);
        }
    }

    private void onBindViewHolder(final AbsPublishHolder holder, int position, List<Object> payloads) {
        // Header rows come before the data, so only real data rows are shifted by the header
        // count. For example, with one header, adapter position 3 becomes data index 2. An
        // attachment position, or an empty data set, keeps the raw position.
        if(!getAttachment().isAttachment(position, getDataSet().size()) && !getDataSet().isEmpty()) {
            position -= getAttachment().getHeaderCount();
        }

        // The holder stores the data index, not the adapter position.
        holder.setItemPosition(position);
        holder.onBindViewHolder(position, getData(position), payloads);
    }
}
