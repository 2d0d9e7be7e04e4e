/*
 * Feeds a list of DynamicLabel steps to an AdapterView and inflates a new row on each getView
 * call. Items arrive through setItems, which refreshes the view; until then the count is zero. On
 * a tap the selection is first moved on the parent, which is cast to LinearStepView without a
 * check, and only then is the optional listener called.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.ralvivan.library.widget.common.LinearStepView;

import java.util.List;

/**
 * Labels under the status timeline: name and time of each step. A reached step can be tapped; it
 * becomes the selected one and the listener is told its position.
 */
class DynamicLabelAdapter extends BaseAdapter {

    interface OnItemSelectListener {
        void onSelect(int position);
    }

    private Context context;
    private List<DynamicLabel> items;
    private OnItemSelectListener listener;

    DynamicLabelAdapter(Context context) {
        this.context = context;
    }

    void setItems(List<DynamicLabel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before setItems has been
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public DynamicLabel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is not reused, so every call inflates a fresh row.
        View view = LayoutInflater.from(context).inflate(R.layout.fx_item_test_detail_dynamic_label, parent, false);
        DynamicLabel label = getItem(position);
        ((TextView) view.findViewById(R.id.view_title)).setText(label.title);
        ((TextView) view.findViewById(R.id.view_time)).setText(label.time);
        // The enabled state carries the reached flag into the click handler, which checks it, so
        // taps on unreached steps change nothing.
        view.setEnabled(label.reached);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isEnabled()) {
                    ((LinearStepView) parent).setSelectedPos(position);
                    if (listener != null) {
                        listener.onSelect(position);
                    }
                }
            }
        });
        return view;
    }
}
