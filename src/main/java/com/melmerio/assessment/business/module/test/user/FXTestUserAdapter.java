/*
 * RecyclerView adapter that shows each FXTestUserItem as a row with an image and a name, and
 * reports row taps to a single OnItemClickListener. onCreateViewHolder inflates a row and builds a
 * VHItem, which binds its two views through ButterKnife and listens for clicks on the whole row.
 * onBindViewHolder fills those views for a position. On a click, the holder is mapped back to its
 * current item through getAdapterPosition.
 */
package com.melmerio.assessment.business.module.test.user;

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
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;

class FXTestUserAdapter extends BaseListAdapter<FXTestUserItem> {

    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(FXTestUserItem itemData);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    FXTestUserAdapter(Context context, List<FXTestUserItem> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_test_user, parent, false);
        return new VHItem(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FXTestUserItem itemData = getItem(position);
        VHItem vhItem = (VHItem) holder;
        // The empty-URL branch sets the placeholder directly so a recycled row never keeps the
        // image of the item it showed before. A failed load also falls back to the same
        // placeholder.
        if (!TextUtils.isEmpty(itemData.imageUrl)) {
            ImageHunter.with(getContext())
                    .placeholder(R.drawable.fx_image_placeholder_small)
                    .error(R.drawable.fx_image_placeholder_small)
                    .load(itemData.imageUrl).into(vhItem.image);
        } else {
            vhItem.image.setImageResource(R.drawable.fx_image_placeholder_small);
        }
        vhItem.name.setText(itemData.name);
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.view_image)
        ImageView image;

        @BindView(R.id.view_name)
        TextView name;

        VHItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is read at tap time so it maps to the item now in that row.
                // NO_POSITION, returned while the holder has no valid adapter position, is
                // skipped.
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    // Any exception from getItem or the listener is printed and swallowed, so a
                    // stale position cannot crash the tap.
                    try {
                        FXTestUserItem itemData = getItem(pos);
                        if (itemData != null) {
                            clickListener.onItemClick(itemData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
