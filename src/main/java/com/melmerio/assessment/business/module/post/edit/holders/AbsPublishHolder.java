/*
 * Base view holder for the editable items of a post. `onViewCreated` looks up an optional tools
 * bar and wires its delete button to send a "delete" message through `sendMessage`. Both the full
 * bind and the payload bind go through `update`, which shows the tools bar only while the bound
 * item reports focus. Subclasses call `super.onViewCreated` and `super.onBindViewHolder` to keep
 * this behavior, and they read the `layoutScale` flag set from outside.
 */
package com.melmerio.assessment.business.module.post.edit.holders;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.business.module.post.edit.model.PublishItem;
import com.melmerio.assessment.util.CollectionUtil;

import java.util.List;

public abstract class AbsPublishHolder<T extends PublishItem> extends ItemViewHolder<T> {
    private ViewGroup layout_publish_content_tools;
    private View layout_btn_delete;

    public AbsPublishHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent);
    }

    public AbsPublishHolder(Context context, @NonNull RecyclerView parent, @LayoutRes int layout) {
        super(context, parent, layout);
    }

    public AbsPublishHolder(Context context, @Nullable RecyclerView parent, View itemView) {
        super(context, parent, itemView);
    }

    @Override
    protected void onViewCreated(final View itemView) {
        // The tools bar is optional: for a layout without it there is no delete button, and
        // `update` never touches visibility.
        layout_publish_content_tools = (ViewGroup) itemView.findViewById(R.id.layout_publish_content_tools);
        if(layout_publish_content_tools !=null){
            // The delete button is searched for only inside the tools bar, not in the whole item
            // view.
            layout_btn_delete= layout_publish_content_tools.findViewById(R.id.layout_btn_delete);
            layout_btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage("delete");
                }
            });
        }
    }

    @Override
    protected void onBindViewHolder(int i, T data) {
        update(data);
    }
    /**
     * Partial rebind: with null or empty payloads nothing is done here, only the first payload is
     * examined, and any other payload value leaves the view unchanged.
     */
    public void onBindViewHolder(int i, T data ,List<Object> payloads){
        if(!CollectionUtil.isEmpty(payloads)){
            Object firstObject = payloads.get(0);
            // payload 1 requests a refresh of the tools bar only
            if(firstObject instanceof Integer  && ((Integer)firstObject)== 1){
                update(data);
            }
        }
    }
    /**
     * Package-visible flag that outside code sets through `setLayoutScale` and that subclasses
     * read while binding.
     */
    boolean layoutScale = false ;

    /**
     * `GONE` rather than `INVISIBLE`, so an unfocused item's tools bar takes no space; null data
     * leaves the bar as it was.
     */
    public void update(T data) {
        if(layout_publish_content_tools!=null && data!=null){
            layout_publish_content_tools.setVisibility(data.hasFocus() ? View.VISIBLE : View.GONE);
        }
    }
    public void setLayoutScale(boolean layoutScale) {
        this.layoutScale = layoutScale;
    }
}
