/*
 * Shows TagKey images in a RecyclerView. Each item's key is loaded through ImageHunter into the
 * cell's image, with a small placeholder shown while loading, on error and for an empty key. It
 * keeps its own copy of the items, and replaceItems swaps them with remove and insert
 * notifications. Unlike the discussion photo adapter, its cells have no divider.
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

class FXTestDetailVideoPhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TagKey> items;

    FXTestDetailVideoPhotoAdapter(Context context, List<TagKey> items) {
        this.context = context;
        // A null or empty argument leaves an empty list, so getItemCount returns 0 rather than
        // failing.
        this.items = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    void replaceItems(List<TagKey> items) {
        // Both notifications start at position 0. For example, with 4 rows shown and no new items,
        // there is a single removal of 4 rows and no insertion.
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
        return new VHItem(inflater.inflate(R.layout.fx_item_test_detail_video_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TagKey item = getItem(position);
        VHItem vhItem = (VHItem)holder;
        if (!TextUtils.isEmpty(item.key)) {
            ImageHunter.with(context)
                       .placeholder(R.drawable.fx_image_placeholder_small)
                       .error(R.drawable.fx_image_placeholder_small)
                       .load(item.key)
                       .into(vhItem.image);
        } else {
            // Setting the placeholder directly clears any image a recycled holder still shows when
            // the key is empty.
            vhItem.image.setImageResource(R.drawable.fx_image_placeholder_small);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private TagKey getItem(int position) {
        return items.get(position);
    }

    class VHItem extends RecyclerView.ViewHolder {
        @BindView(R.id.view_image)
        ImageView image;

        VHItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
