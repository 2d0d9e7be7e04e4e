/*
 * Backs the header's nested photo grid. It holds CoverPhotoItem entries, binds each one to an
 * image and a label, and reports taps to an OnPhotoClickListener. updateItems diffs a new list
 * against the current one with CoverPhotoDiffCallback and dispatches only the changes. The list
 * object is created in the constructor and afterwards only cleared and refilled.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.content.Context;
import android.support.v7.util.DiffUtil;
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

class FXCoverPhotoAdapter extends RecyclerView.Adapter {
    interface OnPhotoClickListener {
        void onPhotoClick(String image);
    }

    private OnPhotoClickListener listener;

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }


    private Context context;

    /**
     * Created in the constructor. The shown code only clears and refills it after that.
     */
    protected List<CoverPhotoItem> items;

    FXCoverPhotoAdapter(Context context) {
        this(context, null);
    }

    /**
     * The given list is copied into a fresh ArrayList, so later changes to the caller's list don't
     * reach the adapter. A null or empty list starts the adapter empty.
     */
    private FXCoverPhotoAdapter(Context context, List<CoverPhotoItem> items) {
        this.context = context;
        this.items = new ArrayList<>();

        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    public void updateItems(List<CoverPhotoItem> list) {
        List<CoverPhotoItem> oldItems = getItems();
        // The diff runs before the old list is cleared because the callback reads the old entries.
        // The notifications are dispatched after the refill so the counts match the new data.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new CoverPhotoDiffCallback(oldItems, list));
        oldItems.clear();
        oldItems.addAll(list);

        result.dispatchUpdatesTo(this);
    }

    private CoverPhotoItem getItem(int position) {
        return items.get(position);
    }

    private List<CoverPhotoItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_cover_photo, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CoverPhotoItem item = getItem(position);
        VHItem content = (VHItem) holder;
        // The title string is handed to the loader as the image source. When it is empty, the
        // placeholder is set directly, so a recycled cell doesn't keep an older picture.
        if (!TextUtils.isEmpty(item.title)) {
            ImageHunter.with(context)
                    .placeholder(R.drawable.fx_image_placeholder_small)
                    .error(R.drawable.fx_image_placeholder_small)
                    .load(item.title)
                    .into(content.image);
        } else {
            content.image.setImageResource(R.drawable.fx_image_placeholder_small);
        }
        content.label.setText(item.author);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.view_image)
        ImageView image;
        @BindView(R.id.view_label)
        TextView label;
        @BindView(R.id.view_score)
        TextView score;

        VHItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped until a listener is set. The header holder registers itself as the
            // listener right after creating this adapter.
            if (listener == null) {
                return;
            }

            // The NO_POSITION check skips taps on a cell that has no current adapter position.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                CoverPhotoItem item = getItem(position);
                if (item != null) {
                    listener.onPhotoClick(item.imageUrl);
                }
            }
        }
    }
}
