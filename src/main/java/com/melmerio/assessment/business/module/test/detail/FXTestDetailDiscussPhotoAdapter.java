/*
 * Shows a list of photo addresses in a RecyclerView. Each StringKey's key is loaded into an image
 * cell through ImageHunter, and a placeholder is shown when the key is empty. The adapter keeps
 * its own copy of the items, and replaceItems swaps the whole list while telling the RecyclerView
 * which ranges were removed and inserted.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.ArrayList;
import java.util.List;

class FXTestDetailDiscussPhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<StringKey> items;

    FXTestDetailDiscussPhotoAdapter(Context context, List<StringKey> items) {
        this.context = context;
        // Copies the given list so that later changes by the caller cannot alter what the adapter
        // shows without a notify call.
        this.items = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    void replaceItems(List<StringKey> items) {
        // For example, with 3 rows shown and 2 new items, it reports rows 0 to 2 removed and then
        // rows 0 to 1 inserted. A null or empty argument leaves the list empty after only the
        // removal.
        int cur = getItemCount();
        if (cur > 0) {
            this.items.clear();
            notifyItemRangeRemoved(0, cur);
        }
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyItemRangeInserted(0, items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new VHItem(inflater.inflate(R.layout.fx_item_test_detail_discuss_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StringKey item = getItem(position);
        VHItem vhItem = (VHItem)holder;
        // The same placeholder is used while loading, on load failure and for an empty key.
        // Setting it directly in the empty case also replaces an image left over in a recycled
        // holder.
        if (!TextUtils.isEmpty(item.key)) {
            ImageHunter.with(context)
                       .placeholder(R.drawable.fx_image_placeholder_small)
                       .error(R.drawable.fx_image_placeholder_small)
                       .load(item.key)
                       .into(vhItem.image);
        } else {
            vhItem.image.setImageResource(R.drawable.fx_image_placeholder_small);
        }

        // The divider shows from the fourth photo on (positions 3 and above) and is hidden for
        // positions 0 to 2.
        vhItem.divider.setVisibility(position > 2 ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private StringKey getItem(int position) {
        return items.get(position);
    }

    class VHItem extends RecyclerView.ViewHolder {
        @BindView(R.id.view_image)
        ImageView image;
        @BindView(R.id.view_divider)
        View divider;

        VHItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
