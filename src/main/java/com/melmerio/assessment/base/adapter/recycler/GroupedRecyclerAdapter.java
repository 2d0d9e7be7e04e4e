/*
 * Adapts a grouped data set plus header and footer attachments to a RecyclerView. Adapter
 * positions run headers first, then data rows (group and child rows together), then footers.
 * getItemViewType routes each position to an attachment type, a group type shifted negative or a
 * child type from holderProvider, and createItemViewHolder reverses that routing to build holders
 * by reflection. Binding converts the adapter position to an item position and rewrites GridSLM
 * section layout params before the holder binds. ItemClickHandler routes clicks by holder kind to
 * the group or child callbacks, and named events go to eventListener.
 */
package com.melmerio.assessment.base.adapter.recycler;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.base.adapter.recycler.attachment.AttachmentGroup;
import com.melmerio.assessment.base.adapter.recycler.dataset.DataSetGroup;
import com.melmerio.assessment.base.adapter.recycler.dataset.GroupedDataSet;
import com.melmerio.assessment.base.adapter.recycler.holders.BaseItemViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.ChildViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.GroupViewHolder;
import com.melmerio.assessment.base.adapter.recycler.holders.HolderProvider.GroupHolderFactory;
import com.melmerio.assessment.base.adapter.recycler.superslim.GridSLM;

import java.util.List;

public class GroupedRecyclerAdapter<G, C> extends RecyclerView.Adapter {

    private final Context context;
    private final GroupedDataSet<G, C> dataSet;
    /**
     * Header and footer rows; its header count offsets every data position.
     */
    private final AttachmentGroup attachmentGroup;
    /**
     * Used both to compute view types and to map those types back to holder classes, so the two
     * lookups must agree.
     */
    private final GroupHolderFactory<G, C> holderProvider;

    /**
     * Target of dispatchGroupEvent and dispatchChildEvent; while null, events are dropped.
     */
    private OnItemEventListener<G, C> eventListener;
    /**
     * Handed to holders on click; any of these may be null, and the holders receive them as they
     * are.
     */
    private GroupClickCallback<G, C> groupClickListener;
    private ChildClickCallback<G, C> childClickListener;
    private GroupLongClickCallback<G, C> groupLongClickListener;
    private ChildLongClickCallback<G, C> childLongClickListener;

    /**
     * Passed unchanged to each holder's onViewCreated.
     */
    private Bundle extras;

    public GroupedRecyclerAdapter(Context context, GroupHolderFactory<G, C> holderProvider) {
        this.context = context;
        this.holderProvider = holderProvider;
        this.attachmentGroup = new AttachmentGroup(context);
        this.dataSet = new DataSetGroup<>();
    }

    public Context getContext() {
        return context;
    }

    public GroupedDataSet<G, C> getDataSet() {
        return dataSet;
    }

    public AttachmentGroup getAttachmentGroup() {
        return attachmentGroup;
    }

    @Override
    public final int getItemViewType(int position) {
        return attachmentGroup.isAttachment(position, dataSet.size())
                ? getAttachmentViewType(position)
                : getDataViewType(position);
    }

    protected int getAttachmentViewType(int position) {
        return attachmentGroup.getItemViewType(position, dataSet.size());
    }

    private int getDataViewType(int position) {
        // Example: with 2 headers, adapter position 5 is data position 3, and isGroup then decides
        // between the group and child type.
        int dataPosition = position - attachmentGroup.getHeaderCount();
        if (dataSet.isGroup(dataPosition)) {
            int groupIndex = dataSet.turnGroupIndex(dataPosition);
            return getGroupViewType(dataPosition, groupIndex);
        } else {
            GroupedDataSet.GroupChildIndex childIndex = dataSet.turnChildIndex(dataPosition);
            return getChildViewType(dataPosition, childIndex.groupIndex, childIndex.childIndex);
        }
    }

    // Group view types are shifted into a negative range so they don't collide with child view types.
    protected int getGroupViewType(int position, int groupIndex) {
        G group = dataSet.getGroup(groupIndex);
        // Example: provider type 0 becomes -2147433648 and type 3 becomes -2147433645.
        // createItemViewHolder adds the constant back, so provider group types must stay below
        // 2147433648 to land in that negative window.
        return holderProvider.getGroupHolder(position, groupIndex, group) - 2147433648;
    }

    protected int getChildViewType(int position, int groupIndex, int childIndex) {
        C child = dataSet.getChild(groupIndex, childIndex);
        // Child types are returned unchanged; a value inside the negative group window would be
        // read back as a group type.
        return holderProvider.getChildHolder(position, groupIndex, childIndex, child);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder;
        // Attachment types are checked first, so they take precedence over both the group and the
        // child range.
        if (attachmentGroup.isAttachmentType(viewType)) {
            holder = attachmentGroup.getItemViewHolder(viewType);
        } else {
            // Only the window produced by getGroupViewType maps to group holders; every other
            // non-attachment type, e.g. 0 or 7, is treated as a child type.
            if (viewType >= -2147433648 && viewType < 0) {
                Class<? extends BaseItemViewHolder> holderClass = holderProvider.getGroupHolder(viewType + 2147433648);
                holder = instantiateHolder(holderClass, parent);
            } else {
                Class<? extends BaseItemViewHolder> holderClass = holderProvider.getChildHolder(viewType);
                holder = instantiateHolder(holderClass, parent);
            }
        }
        holder.onViewCreated(holder.itemView, extras, this);
        // The handler registers itself as the item view's click and long-click listener, so the
        // view keeps it alive without a field.
        new ItemClickHandler(holder);
        return holder;
    }

    private BaseItemViewHolder instantiateHolder(Class<? extends BaseItemViewHolder> holderClass, ViewGroup parent) {
        try {
            // Holder classes need a public (Context, RecyclerView) constructor, and parent is
            // passed as the RecyclerView argument. Any reflection failure is rethrown unchecked.
            return holderClass.getConstructor(Context.class, RecyclerView.class)
                    .newInstance(getContext(), parent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder(((BaseItemViewHolder) holder), position);
    }

    /**
     * itemPosition is the adapter position for attachments and the data-set position for data
     * rows. firstPosition is the adapter position of the row that starts the item's GridSLM
     * section.
     */
    public void bindItemHolder(BaseItemViewHolder holder, int position) {
        int itemPosition;
        int firstPosition;

        if (attachmentGroup.isAttachment(position, dataSet.size())) {
            if (attachmentGroup.isHeader(position)) {//位置不变
                itemPosition = position;
                firstPosition = 0;
            } else {
                itemPosition = position;
                // Footers share one section starting at the first footer: with 2 headers and 10
                // data rows, that is adapter position 12.
                firstPosition = dataSet.size() + attachmentGroup.getHeaderCount();
            }
        } else {
            itemPosition = position - attachmentGroup.getHeaderCount();
            // The section starts at the group row: if getGroupPosition reports 5 and there are 2
            // headers, firstPosition is 7, so only adapter position 7 gets isHeader.
            firstPosition = dataSet.getGroupPosition(itemPosition) + attachmentGroup.getHeaderCount();
        }
        View itemView = holder.itemView;
        // Layout params are rewritten on every bind because a recycled view may come from another
        // section.
        GridSLM.LayoutParams lp = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        lp.headerDisplay = 17;
        lp.isHeader = (position == firstPosition);
        lp.setFirstPosition(firstPosition);
        itemView.setLayoutParams(lp);
        // Stored before onBindViewHolder so that the holder and the click validity check can read
        // it.
        holder.setItemPosition(itemPosition);
        holder.onBindViewHolder(itemPosition);
    }

    @Override
    public int getItemCount() {
        // dataSet.size() counts group and child rows together, matching the positions that isGroup
        // receives.
        return dataSet.size() + attachmentGroup.getCount();
    }

    /**
     * Holders can call these to report named events.
     */
    public void dispatchGroupEvent(String eventName, int position, int groupIndex, G group, List<C> subData, Bundle extra) {
        if (eventListener != null) {
            eventListener.onGroupEvent(eventName, position, groupIndex, group, subData, extra);
        }
    }

    public void dispatchChildEvent(String eventName, int position, int groupIndex, G group, int childIndex, C child, Bundle extra) {
        if (eventListener != null) {
            eventListener.onChildEvent(eventName, position, groupIndex, group, childIndex, child, extra);
        }
    }

    /**
     * One handler per holder; it reads the holder's positions at click time instead of capturing
     * them.
     */
    private class ItemClickHandler implements View.OnClickListener, View.OnLongClickListener {
        private final BaseItemViewHolder holder;

        public ItemClickHandler(BaseItemViewHolder holder) {
            this.holder = holder;
            this.holder.itemView.setOnClickListener(this);
            this.holder.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on rows without a position (NO_POSITION), such as rows being removed, are
            // ignored.
            if (isPositionValid(holder)) {
                if (holder instanceof GroupViewHolder) {
                    ((GroupViewHolder) holder).onItemClick(groupClickListener);
                } else {
                    if (holder instanceof ChildViewHolder) {
                        ((ChildViewHolder) holder).onItemClick(childClickListener);
                    } else {
                        // Holders that are neither group nor child get the raw adapter position
                        // instead of a callback.
                        holder.onItemClick(holder.getAdapterPosition());
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false for invalid positions, so the long click is not consumed; otherwise
            // the holder's result decides.
            return !isPositionValid(holder) ? false :
                    holder instanceof GroupViewHolder ? ((GroupViewHolder) holder).onItemLongClick(groupLongClickListener)
                            : holder instanceof ChildViewHolder ? ((ChildViewHolder) holder).onItemLongClick(childLongClickListener)
                            : holder.onItemLongClick(holder.getAdapterPosition());
        }

        private boolean isPositionValid(BaseItemViewHolder viewHolder) {
            return holder.getAdapterPosition() > RecyclerView.NO_POSITION && holder.getItemPosition() > RecyclerView.NO_POSITION;
        }
    }

    public interface OnItemEventListener<G, C> {
        void onGroupEvent(String eventName, int position, int groupIndex, G group, List<C> subData, Bundle extra);

        void onChildEvent(String eventName, int position, int groupIndex, G group, int childIndex, C child, Bundle extra);
    }

    public interface GroupClickCallback<G, C> {
        boolean onGroupClick(int groupIndex, int position, G group, List<C> subData);
    }

    public interface ChildClickCallback<G, C> {
        boolean onChildClick(int groupIndex, int position, G group, int childIndex, C child);
    }

    public interface GroupLongClickCallback<G, C> {
        boolean onGroupLongClick(int groupIndex, int position, G group, List<C> subData);
    }

    public interface ChildLongClickCallback<G, C> {
        boolean onChildLongClick(int groupIndex, int position, G group, int childIndex, C child);
    }
}
