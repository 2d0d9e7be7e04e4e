/*
 * Feeds the nine-grid layout. Each image tile is inflated fresh and loads its picture, and the add
 * tile is built on its own. Clicks from both go to one ActionListener: image taps pass their
 * position, add taps pass none. The item list lives in the NineGridAdapter base and is read
 * through getItems.
 */
package com.melmerio.assessment.business.module.trend.editor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.trend.editor.model.TrendEditorImageItem;
import com.qualator.lib.imagehunter.ImageHunter;
import com.lorbebex.library.widget.ninegrid.NineGridAdapter;

import java.util.List;

public class TrendEditorGridAdapter extends NineGridAdapter<TrendEditorImageItem> implements View.OnClickListener {


    interface ActionListener {
        void onItemClick(int position);

        void onAddClick();
    }

    /**
     * Holds the position fixed when the tile is built. With no listener set, the tap does nothing.
     */
    private class ItemClickListener implements View.OnClickListener {
        final int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (null != actionListener) {
                actionListener.onItemClick(position);
            }
        }
    }

    private Context context;

    private LayoutInflater inflater;

    private ActionListener actionListener;

    TrendEditorGridAdapter(Context context, List<TrendEditorImageItem> items) {
        // The cap of 9 passed to the base matches the activity's own picker limit.
        this(context, items, 9);
    }

    private TrendEditorGridAdapter(Context context, List<TrendEditorImageItem> items, int maxCount) {
        super(items, maxCount);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected View getItemView(int position) {
        // A new view is inflated on every call; no view is reused.
        ImageView view = (ImageView) inflater.inflate(R.layout.fx_trend_editor_image_item_normal, null);
        TrendEditorImageItem item = getItem(position);
        String url = null;
        if (!TextUtils.isEmpty(item.url)) {
            url = item.url;
        }
        // A local source takes precedence over the uploaded url
        if (!TextUtils.isEmpty(item.src)) {
            url = item.src;
        }
        // With neither src nor url set, nothing is loaded into the tile.
        if (!TextUtils.isEmpty(url)) {
            ImageHunter.with(context).load(url).placeholder(R.drawable.fx_image_placholder_scale).thumbnail(0.2f).into(view);
        }
        view.setOnClickListener(new ItemClickListener(position));
        return view;
    }

    @Override
    protected View getAddView() {
        View view = inflater.inflate(R.layout.fx_trend_editor_image_item_add, null);
        // The adapter itself is the add tile's listener, so its onClick serves only that tile.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (null != actionListener) {
            actionListener.onAddClick();
        }
    }

    /**
     * Returns what the base's getDataList gives; the activity's callers treat it as possibly null.
     */
    List<TrendEditorImageItem> getItems() {
        return getDataList();
    }

}
