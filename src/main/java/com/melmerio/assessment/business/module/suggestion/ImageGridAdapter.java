/*
 * Feeds a nine-cell image grid from a list of ImageResource items and forwards taps to an
 * ImageActionListener. The grid base class calls createItemView for each item and createAddView
 * for the trailing add cell. Each item cell gets its own click listener carrying its position,
 * while the add cell routes through this adapter's own onClick. Taps are ignored until a listener
 * is set.
 */
package com.melmerio.assessment.business.module.suggestion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melmerio.assessment.R;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;

public class ImageGridAdapter extends com.lorbebex.library.widget.ninegrid.NineGridViewAdapter<ImageResource> implements View.OnClickListener {

    /**
     * Receives both image taps and add taps; while it is null, both click paths do nothing.
     */
    private ImageActionListener listener;

    private Context context;
    private LayoutInflater inflater;

    ImageGridAdapter(Context context, List<ImageResource> data) {
        // Caps the grid at nine items.
        this(context, data, 9);
    }

    private ImageGridAdapter(Context context, List<ImageResource> data, int maxSize) {
        super(data, maxSize);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createItemView(int position) {
        ImageView itemView = (ImageView) inflater.inflate(R.layout.fx_trend_editor_image_item_normal, null);
        ImageResource item = getItem(position);
        // Starts as null, so an item with neither url nor path skips the image load below and
        // keeps whatever the inflated layout shows.
        String imageUri = null;
        if (!TextUtils.isEmpty(item.url)) {
            imageUri = item.url;
        }

        // A local path takes precedence over the uploaded URL
        if (!TextUtils.isEmpty(item.path)) {
            imageUri = item.path;
        }
        if (!TextUtils.isEmpty(imageUri)) {
            ImageHunter.with(context).load(imageUri)
                    .placeholder(R.drawable.fx_image_placholder_scale)
                    .thumbnail(0.2F)
                    .into(itemView);
        }
        // Captures the position now, so a tap reports the index this cell was built for; for
        // example, the third cell reports 2.
        itemView.setOnClickListener(new ImageClickListener(position));
        return itemView;
    }

    @Override
    protected View createAddView() {
        View view = inflater.inflate(R.layout.fx_suggestion_image_item_add, null);
        // The adapter itself handles add taps and forwards them as onAddClick.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onAddClick();
        }
    }

    interface ImageActionListener {
        void onImageClick(int index);

        void onAddClick();
    }

    private class ImageClickListener implements View.OnClickListener {
        final int position;

        ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onImageClick(position);
            }
        }
    }

    List<ImageResource> getItems() {
        return getData();
    }
}
