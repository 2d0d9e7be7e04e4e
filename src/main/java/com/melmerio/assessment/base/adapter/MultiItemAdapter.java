package com.melmerio.assessment.base.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Collections;
import java.util.List;

/**
 * List of several row types: each item's getItemType picks the binder registered under that type,
 * which gives the layout, may make its own holder and binds the row. Binders report row actions
 * back through the adapter to its ItemActionListener.
 */
public class MultiItemAdapter<T extends MultiItemEntity> extends BaseQuickAdapter<T, BaseViewHolder> {

    private SparseArray<AdapterItemBinder> binders = new SparseArray<>();
    private ItemActionListener<T> itemActionListener;

    public interface ItemActionListener<T> {
        void onItemAction(int action, int position, T item, Bundle data);
    }

    public MultiItemAdapter(List<T> data) {
        super(0);
        setNewData(data);
    }

    public void addItemBinder(int type, AdapterItemBinder binder) {
        binders.put(type, binder);
        addItemType(type, binder.getLayoutId());
    }

    public void addAdapter(int type, AdapterItemBinder binder) {
        addItemBinder(type, binder);
    }

    public void addItem(int type, AdapterItemBinder binder) {
        addItemBinder(type, binder);
    }

    public void addItemDataProvider(int type, AdapterItemBinder binder) {
        addItemBinder(type, binder);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        AdapterItemBinder binder = binders.get(viewType);
        BaseViewHolder own = binder == null ? null : binder.createViewHolder(holder.itemView);
        // A binder that makes no holder of its own is bound through the plain one.
        return own == null ? holder : own;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(BaseViewHolder helper, T item) {
        AdapterItemBinder binder = binders.get(item.getItemType());
        if (binder != null) {
            binder.bindViewHolder(helper, item);
        }
    }

    /**
     * Inserts the item at the given adapter position.
     */
    public void addData(int type, int position, T item) {
        addData(position - getHeaderLayoutCount(), Collections.singletonList(item));
    }

    /**
     * Rebinds the rows of the given type.
     */
    public void applyModeueData(int type) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getItemType() == type) {
                notifyItemChanged(i + getHeaderLayoutCount());
            }
        }
    }

    public void setItemActionListener(ItemActionListener<T> listener) {
        this.itemActionListener = listener;
    }

    public void setOnItemActionListener(ItemActionListener<T> listener) {
        setItemActionListener(listener);
    }

    public void notifyItemAction(int action, int position, T item, Bundle data) {
        if (itemActionListener != null) {
            itemActionListener.onItemAction(action, position, item, data);
        }
    }

    public void dispatchItemAction(int action, int position, T item) {
        notifyItemAction(action, position, item, null);
    }

    public void dispatchItemEvent(int action, int position, T item) {
        notifyItemAction(action, position, item, null);
    }

    public void dispatchAction(int action) {
        notifyItemAction(action, -1, null, null);
    }
}
