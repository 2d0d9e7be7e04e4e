/*
 * Keeps its own list of ItemModel items for a RecyclerView and pairs each list change with the
 * matching notify call, so the positions it reports line up with the data at that moment. Each
 * item's type field is returned as its view type, and subclasses can filter items by that type
 * through the protected helpers. onBindViewHolder is empty here, so subclasses create and bind the
 * view holders.
 */
package com.melmerio.assessment.base.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T extends ItemModel> extends RecyclerView.Adapter {
    private Context context;
    private List<T> items;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // Copies the given items into a new list, so later changes to the caller's list do not
        // reach the adapter; null or empty input leaves the adapter empty.
        this.items = new ArrayList<T>();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    public void addItem(T item, int position) {
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public void clearItems() {
        if (!this.items.isEmpty()) {
            // The size has to be read before clear(), or the removed range would be reported as
            // zero items.
            int size = getItemCount();
            this.items.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    public void addItems(List<T> items) {
        // New items go at the end: with 5 items present and 3 added, positions 5 to 7 are reported
        // as inserted.
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void replaceItems(List<T> items) {
        clearItems();
        addItems(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null for an out-of-range position instead of throwing, and this check
        // turns that null into an IllegalArgumentException that names the position.
        T item = getItem(position);
        if (item == null) {
            throw new IllegalArgumentException("wrong position, can't get a item, position: " + position);
        } else {
            return item.type;
        }
    }

    public T getItem(int position) {
        T item= null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Returns null, not an empty list, when no item has the type; getFirstItemByType handles both
     * null and empty.
     */
    protected List<T> getItemsByType(int type) {
        int size = getItemCount();
        List<T> itemsList = null;
        for (int i = 0; i < size; i++) {
            T item = getItem(i);
            if (item.type == type) {
                if (itemsList == null) {
                    itemsList = new ArrayList<T>();
                }
                itemsList.add(item);
            }
        }
        return itemsList;
    }

    protected T getFirstItemByType(int type) {
        List<T> items = getItemsByType(type);
        return items != null && !items.isEmpty() ? items.get(0) : null;
    }

    protected List<T> getItems() {
        return items;
    }
}
