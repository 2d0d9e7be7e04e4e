/*
 * Editor list adapter that adds partial binding for editor item holders. When RecyclerView rebinds
 * with payloads and the holder is an AbsPublishHolder, binding goes to the private overload. That
 * overload maps the adapter position to a data position and forwards the payloads; every other
 * bind takes the full path.
 */
package com.melmerio.assessment.business.module.editor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.BaseItemViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.provider.HolderTypeProvider;
import com.melmerio.assessment.business.module.editor.holders.AbsPublishHolder;
import com.melmerio.assessment.business.module.editor.model.PublishItem;
import com.melmerio.assessment.util.CollectionUtil;
import com.fenvolin.lib.log.Logger2;

import java.util.List;

public class CommonEditorAdapter extends AttachableAdapter<PublishItem> {

    Logger2 logger = Logger2.getLoggerForClass(CommonEditorAdapter.class);

    public CommonEditorAdapter(Context context, @NonNull HolderTypeProvider<PublishItem> provider) {
        super(context, provider);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position, List<Object> payloads) {
        // Payloads arrive only for partial updates, so a non-empty list means only part of the
        // holder needs refreshing.
        if (!CollectionUtil.isEmpty(payloads) && holder instanceof AbsPublishHolder) {
            onBindViewHolder((AbsPublishHolder) holder, position, payloads);
        } else {
            // Empty payloads, or a holder that is not an AbsPublishHolder, get the full bind.
            onBindViewHolder(holder, position);
        }
    }

    private void onBindViewHolder(AbsPublishHolder holder, int position, List<Object> payloads) {
        // Convert the adapter position into a data position by skipping header attachments
        if (!getAttachment().isAttachment(position, getDataSet().size()) && !getDataSet().isEmpty()) {
            // Example: with one header, adapter position 3 becomes data position 2.
            position -= getAttachment().getHeaderCount();
        }
        // The holder is given the data index, not the adapter index.
        holder.setItemPosition(position);
        holder.onBindViewHolder(position, getData(position), payloads);
    }
}
