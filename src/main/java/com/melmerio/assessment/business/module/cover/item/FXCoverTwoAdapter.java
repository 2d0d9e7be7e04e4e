/*
 * Backs a horizontal RecyclerView of CoverTwoItem cells. setData diffs the current list against
 * the new one, swaps in a copy and dispatches the changes; binding loads each cell's picture or a
 * placeholder and its label; each VHItem forwards taps with the item found at its current adapter
 * position.
 */
package com.melmerio.assessment.business.module.cover.item;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of new products. The trailing cell of type 1 reads "全部"; a tap reports the
 * cell's type, id and name.
 */
public class FXCoverTwoAdapter extends RecyclerView.Adapter<FXCoverTwoAdapter.VHItem> {

    public interface OnItemClickListener {
        void onItemClick(int type, int id, String name);
    }

    private Context context;
    /**
     * The adapter's own copy; setData replaces it whole rather than editing it.
     */
    private List<CoverTwoItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public FXCoverTwoAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<CoverTwoItem> list) {
        // The diff must run against the old list, so it is computed before items is replaced;
        // items must hold the new list before dispatchUpdatesTo, because the notifications it
        // fires lead to getItemCount calls and bind reads.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ItemDiffCallback(items, list));
        items = new ArrayList<>(list);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VHItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_cover_two_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VHItem holder, int position) {
        CoverTwoItem item = items.get(position);
        // A null or empty url sets the placeholder directly, which also replaces a picture left in
        // a recycled holder.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            ImageHunter.with(context).placeholder(R.drawable.fx_image_placeholder_small)
                    .error(R.drawable.fx_image_placeholder_small).load(item.imageUrl).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.fx_image_placeholder_small);
        }
        holder.name.setText(item.type == 1 ? "全部" : item.name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView name;

        VHItem(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.view_image);
            name = (TextView) view.findViewById(R.id.view_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION appears when the cell is being removed or the adapter has pending
            // changes; such taps are dropped.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                CoverTwoItem item = items.get(position);
                // Type 1 cells still report their own name, not the label shown on screen.
                listener.onItemClick(item.type, item.id, item.name);
            }
        }
    }
}
