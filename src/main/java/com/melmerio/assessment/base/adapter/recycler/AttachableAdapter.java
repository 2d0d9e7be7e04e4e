/*
 * Shows a list of items between header and footer rows in a RecyclerView. Data rows are built by
 * reflection from the holder class that a HolderTypeProvider names for each view type, while
 * headers and footers come ready-made from the AttachmentList. Clicks, long clicks and binds are
 * routed so that data holders and listeners see indexes into the data set, and attachment holders
 * see raw adapter positions. Holders post row actions back through dispatchMessage.
 */
package com.melmerio.assessment.base.adapter.recycler;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.base.adapter.recycler.attachment.AttachmentList;
import com.melmerio.assessment.base.adapter.recycler.holders.BaseItemViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.provider.HolderTypeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions run as headers, then the data set, then footers. Data rows get the holder
 * class the provider names for their view type; item positions handed to holders and listeners
 * are indexes into the data set.
 */
public class AttachableAdapter<T> extends RecyclerView.Adapter<BaseItemViewHolder> {

    private final Context context;
    private final HolderTypeProvider<T> holderTypeProvider;
    private final List<T> dataSet = new ArrayList<>();
    /**
     * Owns the header and footer holders and their view types; getItemCount and every position
     * check below depend on its counts.
     */
    private final AttachmentList attachment = new AttachmentList();

    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;
    private MessageHandler<T> messageHandler;

    public AttachableAdapter(Context context, HolderTypeProvider<T> holderTypeProvider) {
        this.context = context;
        this.holderTypeProvider = holderTypeProvider;
    }

    /**
     * Every item is shown with the one holder class.
     */
    public AttachableAdapter(Context context, final Class<? extends ItemViewHolder<T>> holderClass) {
        this(context, new HolderTypeProvider<T>() {
            @Override
            public int getItemViewType(int position, T item) {
                // A single view type, 0, which stays clear of the attachment types counted up from
                // Integer.MIN_VALUE.
                return 0;
            }

            @Override
            public Class<? extends ItemViewHolder<? extends T>> getItemViewHolder(int viewType) {
                return holderClass;
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * The live list: changes to it show only after the caller's own notify calls, since the
     * adapter sends none.
     */
    public List<T> getDataSet() {
        return dataSet;
    }

    public T getData(int position) {
        return dataSet.get(position);
    }

    public int getDataCount() {
        return dataSet.size();
    }

    public AttachmentList getAttachment() {
        return attachment;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        this.messageHandler = handler;
    }

    public void dispatchMessage(String action, int position, Bundle args) {
        if (messageHandler != null) {
            // Position here is a data-set index, as ItemViewHolder passes it; the item lookup runs
            // only when a handler is set.
            messageHandler.handlerMessage(action, position, getData(position), args);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 1 header, 3 items and 2 footers give 6 rows.
        return dataSet.size() + attachment.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (attachment.isAttachment(position, dataSet.size())) {
            return attachment.getItemViewType(position, dataSet.size());
        }
        // Data rows start after the headers: with 2 headers, adapter position 5 is data index 3.
        int index = position - attachment.getHeaderCount();
        return holderTypeProvider.getItemViewType(index, dataSet.get(index));
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseItemViewHolder holder;
        // Data view types must stay at or above Integer.MIN_VALUE plus the attachment count, or
        // they are taken for attachments and the attachment's single holder instance is returned.
        if (attachment.isAttachmentType(viewType)) {
            holder = attachment.getItemViewHolder(viewType);
        } else {
            try {
                // The holder class needs a public (Context, RecyclerView) constructor, and parent
                // is passed as the RecyclerView argument.
                holder = holderTypeProvider.getItemViewHolder(viewType).getConstructor(Context.class, RecyclerView.class)
                        .newInstance(context, parent);
            } catch (Exception e) {
                // Any reflection failure, such as a missing constructor or one that throws, ends
                // in an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        // Gives the holder this adapter before any bind or click, so its getAdapter calls work
        // from here on.
        holder.onViewCreated(holder.itemView, null, this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, so the row's current place is
                // used; NO_POSITION means the row is being removed or awaits a layout, and the
                // click is dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (attachment.isAttachment(position, dataSet.size())) {
                    // Header and footer holders get the raw adapter position.
                    holder.onItemClick(position);
                    return;
                }
                int index = position - attachment.getHeaderCount();
                // The row's own click runs unless the listener takes it.
                if (onItemClickListener == null || !onItemClickListener.onItemClick(index, dataSet.get(index))) {
                    holder.onItemClick(index);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                if (attachment.isAttachment(position, dataSet.size())) {
                    return holder.onItemLongClick(position);
                }
                int index = position - attachment.getHeaderCount();
                // The listener goes first; only if it is absent or returns false does the holder's
                // own long click run, and the result tells the framework whether the press was
                // consumed.
                return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(index, dataSet.get(index))
                        || holder.onItemLongClick(index);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // Stored before the bind so the holder can read getItemPosition during and after it;
        // attachments keep their adapter position.
        int itemPosition = attachment.isAttachment(position, dataSet.size()) ? position : position - attachment.getHeaderCount();
        holder.setItemPosition(itemPosition);
        holder.onBindViewHolder(itemPosition);
    }

    public interface OnItemClickListener<T> {
        boolean onItemClick(int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(int position, T item);
    }

    public interface MessageHandler<T> {
        void handlerMessage(String action, int position, T item, Bundle args);
    }
}
