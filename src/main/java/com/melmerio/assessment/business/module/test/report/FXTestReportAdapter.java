/*
 * Backs the report RecyclerView with one list of DividerItem rows, building article holders for
 * type 0 and divider holders for type 1. onBindViewHolder fills article rows with name, title and
 * image and leaves dividers untouched. A click on an article row goes through VHItem to the
 * OnItemClickListener the activity sets. getArticleCount lets the activity compute its paging
 * offset.
 */
package com.melmerio.assessment.business.module.test.report;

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

public class FXTestReportAdapter extends BaseListAdapter<DividerItem> {
    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public FXTestReportAdapter(Context context, List<DividerItem> items) {
        super(context, items);
    }

    public int getArticleCount() {
        // view type 0 marks article items
        List<DividerItem> result = getItemsByType(0);
        // A null result from getItemsByType counts as zero articles.
        return result != null ? result.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        // The cases match ArticleItem's type 0 and createDivider's type 1; any other type throws.
        switch (viewType) {
            case 0:
                View itemView = inflater.inflate(R.layout.fx_item_test_report, parent, false);
                vh = new FXTestReportAdapter.VHItem(itemView);
                break;
            case 1:
                View dividerView = inflater.inflate(R.layout.fx_item_test_report_divider, parent, false);
                vh = new DividerViewHolder(dividerView);
                break;
            default:
                throw new IllegalArgumentException("wrong viewType");
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DividerItem item = getItem(position);
        if (holder instanceof VHItem) {
            // Expects every row bound to a VHItem to be an ArticleItem.
            ArticleItem entry = (ArticleItem) item;
            VHItem vh = (VHItem) holder;
            vh.name.setText(entry.projectName);
            vh.des.setText(entry.title);
            // Recycled holders may still show an earlier image, so an empty URL sets the
            // placeholder explicitly.
            if (!TextUtils.isEmpty(entry.imageUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_large)
                        .error(R.drawable.fx_image_placeholder_large)
                        .load(entry.imageUrl)
                        .into(vh.image);
            }else{
                vh.image.setImageResource(R.drawable.fx_image_placeholder_large);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ArticleItem item);
    }
    /**
     * Divider rows bind no views or data.
     */
    private class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * The three view fields are package-private so VHItemUnbinder can assign them when
     * ButterKnife.bind runs in the constructor.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.view_name)
        TextView name;
        @BindView(R.id.view_des)
        TextView des;
        @BindView(R.id.view_image)
        ImageView image;

        VHItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            int pos = getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an adapter row, so the click is
            // dropped.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }

            // Any failure in lookup, cast or listener is logged and swallowed, so a bad click
            // cannot crash the screen.
            try {
                DividerItem item = getItem(pos);
                if (item != null) {
                    ArticleItem entry = (ArticleItem) item;
                    listener.onItemClick(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
