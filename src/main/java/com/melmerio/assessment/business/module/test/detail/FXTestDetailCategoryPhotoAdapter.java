/*
 * Shows a list of PairKey entries as rows of an image and a text. The adapter keeps its own
 * ArrayList: the constructor fills it from the given list, and setItems empties it with a
 * range-removed notification before refilling it with a range-inserted one. Each row loads the
 * entry's url through ImageHunter and shows its value as text.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.ArrayList;
import java.util.List;

class FXTestDetailCategoryPhotoAdapter extends RecyclerView.Adapter {
    private List<PairKey> items;
    private Context context;

    FXTestDetailCategoryPhotoAdapter(Context context, List<PairKey> items) {
        this.context = context;
        this.items = new ArrayList<>();
        // A null or empty list leaves the adapter with no rows instead of failing.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    void setItems(List<PairKey> items) {
        int count = getItemCount();
        if (count > 0) {
            this.items.clear();
            // Old rows are reported removed before the new ones are reported inserted, so both
            // notifications use positions from 0 that match the list at that moment.
            notifyItemRangeRemoved(0, count);
        }

        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyItemRangeInserted(0, items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new VHItem(inflater.inflate(R.layout.fx_item_test_detail_category_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PairKey pairKey = getItem(position);
        VHItem vh = (VHItem) holder;

        // A small placeholder shows while loading and on error.
        if (!TextUtils.isEmpty(pairKey.url)) {
            ImageHunter.with(context).placeholder(R.drawable.fx_image_placeholder_small).error(R.drawable
                    .fx_image_placeholder_small).load(pairKey.url).into(vh.image);
        } else {
            // Without a URL the placeholder is set directly, so a recycled row does not keep the
            // previous entry's image.
            vh.image.setImageResource(R.drawable.fx_image_placeholder_small);
        }
        vh.text.setText(pairKey.value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private PairKey getItem(int position) {
        return items.get(position);
    }

    class VHItem extends RecyclerView.ViewHolder {
        @BindView(R.id.view_image)
        ImageView image;

        @BindView(R.id.view_text)
        TextView text;

        VHItem(View itemView) {
            super(itemView);
            // Fills the image and text fields from the inflated row.
            ButterKnife.bind(this, itemView);
        }
    }
}
