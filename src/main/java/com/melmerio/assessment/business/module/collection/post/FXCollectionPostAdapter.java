/*
 * Turns a list of SpacerItem entries into a RecyclerView of article cards separated by dividers.
 * onCreateViewHolder picks the layout from the view type (0 divider, 1 card), and onBindViewHolder
 * fills only card holders from PostItem fields; dividers carry no data. Each card holder binds its
 * views in its constructor and registers itself as the row's click listener. A click looks up the
 * row's current PostItem and passes its detailUrl to the listener set through setClickListener,
 * which is read at click time rather than copied into holders.
 */
package com.melmerio.assessment.business.module.collection.post;

import android.content.Context;
import android.os.Build;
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
import java.util.Locale;

/**
 * 文章收藏: Adapter
 */
public class FXCollectionPostAdapter extends BaseListAdapter<SpacerItem> {

    /**
     * May stay null, in which case card clicks do nothing.
     */
    private OnUrlClickListener clickListener;

    public void setClickListener(OnUrlClickListener listener) {
        this.clickListener = listener;
    }

    public FXCollectionPostAdapter(Context context, List<SpacerItem> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        // Type 0 is what SpacerItem.withHeight passes, so spacer entries get the divider layout;
        // any type other than 0 or 1 throws, so a new item type needs its own case here.
        switch (viewType) {
            case 0:
                View divider = inflater.inflate(R.layout.fx_item_base_divider, parent, false);
                holder = new DividerViewHolder(divider);
                break;

            case 1:
                View view = inflater.inflate(R.layout.fx_item_collection_post, parent, false);
                holder = new VHItem(view);
                break;

            default:
                throw new RuntimeException("wrong viewType");
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider holders fall through with nothing to bind, while the cast below assumes every
        // card position holds a PostItem.
        if (holder instanceof VHItem) {
            PostItem item = (PostItem) getItem(position);
            VHItem vhItem = (VHItem) holder;

            // With no image URL the image view is hidden and the card collapses to text; with one
            // it is made visible again, which matters because a reused holder may come from a row
            // that hid it.
            if (!TextUtils.isEmpty(item.imageUrl)) {
                vhItem.image.setVisibility(View.VISIBLE);
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_medium)
                        .error(R.drawable.fx_image_placeholder_medium)
                        .load(item.imageUrl)
                        .query(vhItem.image.getWidth(), true)
                        .into(vhItem.image);
            } else {
                vhItem.image.setVisibility(View.GONE);
            }

            // The avatar is never hidden: with no URL it falls back to the logo, which also
            // replaces a previous row's avatar on a reused holder.
            if (!TextUtils.isEmpty(item.avatarUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_ic_logo)
                        .error(R.drawable.fx_ic_logo)
                        .load(item.avatarUrl)
                        .query(vhItem.avatar.getWidth(), true)
                        .into(vhItem.avatar);
            } else {
                vhItem.avatar.setImageResource(R.drawable.fx_ic_logo);
            }

            vhItem.author.setText(item.author);
            vhItem.title.setText(item.title);
            vhItem.content.setText(item.content);
            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                vhItem.title.setLetterSpacing(0.07f);
                vhItem.content.setLetterSpacing(0.05f);
            }
            // Formats with the default locale, e.g. praiseCount 12 gives "12赞同".
            vhItem.praise.setText(String.format(Locale.getDefault(), "%d赞同", item.praiseCount));
            vhItem.comment.setText(String.format(Locale.getDefault(), "%d评论", item.commentCount));
        }
    }

    private class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.view_avatar)
        ImageView avatar;

        @BindView(R.id.view_author)
        TextView author;

        @BindView(R.id.view_image)
        ImageView image;

        @BindView(R.id.view_title)
        TextView title;

        @BindView(R.id.view_content)
        TextView content;

        @BindView(R.id.view_praise)
        TextView praise;

        @BindView(R.id.view_comment)
        TextView comment;

        VHItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or adapter
            // changes are pending, and the instanceof check keeps a non-article entry from being
            // cast.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (getItem(position) instanceof PostItem) {
                    PostItem item = (PostItem) getItem(position);
                    // An empty URL or an unset listener turns the click into a no-op.
                    if (!TextUtils.isEmpty(item.detailUrl) && clickListener != null) {
                        clickListener.onUrlClick(item.detailUrl);
                    }
                }
            }
        }
    }

    interface OnUrlClickListener {
        void onUrlClick(String url);
    }
}
