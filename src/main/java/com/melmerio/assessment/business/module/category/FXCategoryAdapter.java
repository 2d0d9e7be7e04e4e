/*
 * RecyclerView adapter for category rows. It inflates one row layout per holder and shows the
 * item's image and name. It reports taps through a single OnItemClickListener that the activity
 * sets after construction. Items come from the BaseListAdapter store through getItem.
 */
package com.melmerio.assessment.business.module.category;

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

class FXCategoryAdapter extends BaseListAdapter<CategoryItem> {

    interface OnItemClickListener {
        void onClickItem(CategoryItem item);
    }

    private OnItemClickListener listener;

    /**
     * Until a listener is set, or if it is set to null, taps are ignored.
     */
    void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    FXCategoryAdapter(Context context, List<CategoryItem> contents) {
        super(context, contents);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_category_item, parent, false);
        return  new VHItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryItem itemModel = getItem(position);
        VHItem content = (VHItem)holder;
        // A null or empty URL sets the placeholder directly. This way a recycled holder never
        // keeps the previous row's picture.
        if (!TextUtils.isEmpty(itemModel.imageUrl)) {
            ImageHunter.with(getContext())
                    .placeholder(R.drawable.fx_image_placeholder_small)
                    .error(R.drawable.fx_image_placeholder_small)
                    .load(itemModel.imageUrl)
                    .query(content.image.getWidth(), false)
                    .into(content.image);
        } else {
            content.image.setImageResource(R.drawable.fx_image_placeholder_small);
        }
        content.text.setText(itemModel.categoryName);
    }

    /**
     * Holder for one row. Its views are bound in the constructor and the whole row acts as the tap
     * target.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.view_image)
        ImageView image;

        @BindView(R.id.view_text)
        TextView text;

        VHItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at tap time rather than at bind time, so it follows inserts
                // and removals since binding.
                int adapterPosition = getAdapterPosition();
                // NO_POSITION means the row is being removed or the adapter changed since layout,
                // so the tap is dropped.
                if(adapterPosition != RecyclerView.NO_POSITION) {
                    // Any exception from the lookup or from the listener is printed and swallowed,
                    // so a bad tap does not end the screen.
                    try {
                        CategoryItem itemModel = getItem(adapterPosition);
                        listener.onClickItem(itemModel);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
