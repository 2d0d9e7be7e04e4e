/*
 * Base holder for editor content items, managing an optional tool panel with a delete button.
 * onViewCreated finds the panel and wires the button to send a "delete" message. The full bind and
 * the payload bind both end in update, which shows the panel only while the item has focus. The
 * subclasses shown call super in onViewCreated and onBindViewHolder, so this wiring and refresh
 * run for them too.
 */
package com.melmerio.assessment.business.module.editor.holders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.business.module.editor.model.PublishItem;
import com.melmerio.assessment.util.CollectionUtil;

import java.util.List;

public abstract class AbsPublishHolder<T extends PublishItem> extends ItemViewHolder<T> {

    private ViewGroup layout_publish_content_tools;
    private View layout_btn_delete;
    /**
     * Package-visible so that subclasses in this package, such as PublishImageHolder, can read it;
     * it is set through setLayoutScale.
     */
    boolean layoutScale = false;

    public AbsPublishHolder(Context context, @Nullable RecyclerView rv) {
        super(context, rv);
    }

    public AbsPublishHolder(Context context, @NonNull RecyclerView rv, int resId) {
        super(context, rv, resId);
    }

    public AbsPublishHolder(Context context, @Nullable RecyclerView rv, View itemView) {
        super(context, rv, itemView);
    }

    @Override
    protected void onViewCreated(View itemView) {
        layout_publish_content_tools = (ViewGroup) itemView.findViewById(R.id.layout_publish_content_tools);
        if (layout_publish_content_tools != null) {
            // A layout that includes the panel must also include the delete button inside it.
            layout_btn_delete = layout_publish_content_tools.findViewById(R.id.layout_btn_delete);
            layout_btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        if (!CollectionUtil.isEmpty(payloads)) {
            // Only the first payload is checked, and any other value leaves the holder unchanged.
            Object value = payloads.get(0);
            // A payload of 1 only refreshes the tool bar visibility
            if (value instanceof Integer && (Integer) value == 1) {
                update(item);
            }
        }
    }

    public void update(T item) {
        // The panel is shown only for the focused item, and the others use GONE so they take no
        // space. Nothing happens when the layout has no panel or the item is null.
        if (layout_publish_content_tools != null && item != null) {
            layout_publish_content_tools.setVisibility(item.hasFocus() ? View.VISIBLE : View.GONE);
        }
    }

    public void setLayoutScale(boolean layoutScale) {
        this.layoutScale = layoutScale;
    }
}
