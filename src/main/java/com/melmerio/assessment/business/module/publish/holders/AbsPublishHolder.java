/*
 * Base holder for publish editor rows. It supplies an optional tools bar with a delete button, and
 * it shows or hides that bar according to whether the bound item has focus. A full bind and a
 * payload bind both end in update. The payload path acts only on an Integer payload of 1, so the
 * adapter can refresh the bar without rebinding the row's content. Subclasses call
 * super.onViewCreated and super.onBindViewHolder first, so that the bar is wired and refreshed.
 */
package com.melmerio.assessment.business.module.publish.holders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.business.module.publish.model.PublishItem;
import com.melmerio.assessment.util.CollectionUtil;

import java.util.List;

public abstract class AbsPublishHolder<T extends PublishItem> extends ItemViewHolder<T> {

    private ViewGroup layout_publish_content_tools;
    private View layout_btn_delete;

    /**
     * Set through setLayoutScale and read by subclasses while they bind.
     */
    boolean layoutScale = false;
    public AbsPublishHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent);
    }

    public AbsPublishHolder(Context context, @NonNull RecyclerView parent, int itemLayoutId) {
        super(context, parent, itemLayoutId);
    }

    public AbsPublishHolder(Context context, @Nullable RecyclerView parent, View itemView) {
        super(context, parent, itemView);
    }

    @Override
    protected void onViewCreated(View view) {
        layout_publish_content_tools = (ViewGroup) view.findViewById(R.id.layout_publish_content_tools);

        // Layouts without a tools bar get no delete handler, and update then does nothing for
        // them.
        if(layout_publish_content_tools != null) {
            layout_btn_delete = layout_publish_content_tools.findViewById(R.id.layout_btn_delete);
            layout_btn_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delete click is reported as a "delete" message through sendMessage. The
                    // holder does not remove anything itself.
                    sendMessage("delete");
                }
            });
        }
    }

    @Override
    protected void onBindViewHolder(int position, T item) {
        update(item);
    }

    public void onBindViewHolder(int position, T item, List<Object> payloads) {
        // Only the first payload is checked. Any value other than Integer 1 leaves the row
        // untouched.
        if(!CollectionUtil.isEmpty(payloads)) {
            Object payload = payloads.get(0);
            if(payload instanceof Integer) {
                if((Integer)payload == 1) {
                    update(item);
                }
            }
        }
    }

    public void update(T item) {
        if(layout_publish_content_tools != null && item != null) {
            // The tools bar is visible only for the item that has focus. Otherwise it is GONE, so
            // it takes no space.
            layout_publish_content_tools.setVisibility(item.hasFocus() ? View.VISIBLE : View.GONE);
        }
    }

    public void setLayoutScale(boolean scale) {
        layoutScale = scale;
    }
}
