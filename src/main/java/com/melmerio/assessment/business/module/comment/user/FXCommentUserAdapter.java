/*
 * RecyclerView adapter that draws CommentItem rows with the fx_item_comment_user layout.
 * onCreateViewHolder inflates a row and wraps it in a VHItem. VHItem binds its views through
 * ButterKnife and listens for clicks on the whole row. onBindViewHolder fills the title, body,
 * time and optional image of the recycled holder. A click is routed through the holder: an item
 * that can open its article goes to the registered listener, and otherwise a hint toast is shown
 * when the item asks for one.
 */
package com.melmerio.assessment.business.module.comment.user;

import android.content.Context;
import android.support.v4.view.ViewCompat;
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
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;

public class FXCommentUserAdapter extends BaseListAdapter<CommentItem> {
    public interface OnItemClickListener {
        void onItemClick(CommentItem item);
    }

    /**
     * While this is null, clicks do nothing at all, and the hint toast is not shown either.
     */
    private OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FXCommentUserAdapter(Context context, List<CommentItem> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_comment_user, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentItem item = getItem(position);
        VHItem vhItem = (VHItem) holder;
        // Elevation is set only when none is present, so a recycled holder keeps the 2dp it got on
        // its first bind.
        if (ViewCompat.getElevation(vhItem.layout_content) <= 0) {
            ViewCompat.setElevation(vhItem.layout_content, DensityUtil.dp2px(2));
        }
        // An empty URL hides the image with GONE rather than INVISIBLE, so the row collapses
        // instead of keeping a blank space.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            vhItem.image.setVisibility(View.VISIBLE);
            // The small placeholder is shown both while the image loads and when loading fails.
            ImageHunter.with(getContext()).placeholder(R.drawable.fx_image_placeholder_small).error(R.drawable.fx_image_placeholder_small).load(item.imageUrl).into(vhItem.image);
        } else {
            vhItem.image.setVisibility(View.GONE);
        }
        vhItem.title.setText(item.title);
        vhItem.body.setText(item.body);
        vhItem.time.setText(item.time);
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.view_title)
        TextView title;
        @BindView(R.id.view_body)
        TextView body;
        @BindView(R.id.view_time)
        TextView time;
        @BindView(R.id.view_image)
        ImageView image;
        @BindView(R.id.layout_content)
        View layout_content;

        public VHItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is the click target, not any single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // NO_POSITION comes back while the holder is being removed or the data has changed
                // before layout, and the click is dropped then.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    CommentItem item = getItem(position);
                    if (item != null) {
                        // Opening the article takes precedence. The hint is only considered for
                        // items that cannot open one.
                        if (item.canOpenArticle()) {
                            clickListener.onItemClick(item);
                        } else if (item.shouldShowHint()) {
                            ToastUtil.show(item.hint);
                        }
                    }
                }
            }
        }
    }
}
