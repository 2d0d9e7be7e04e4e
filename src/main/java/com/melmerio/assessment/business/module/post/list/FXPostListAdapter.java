/*
 * Adapter that turns PostListItem entries into three row kinds: text-only posts, posts with an
 * image, and separators. onCreateViewHolder inflates a layout per view type 0, 1 or 2, and
 * onBindViewHolder dispatches on each item's type field using the same numbers, so the two must
 * stay in step. Row clicks are handled in the holder, which reads the item's detail URL and passes
 * it to the OnLinkClickListener set by the owning screen.
 */
package com.melmerio.assessment.business.module.post.list;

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
import com.melmerio.assessment.business.module.post.list.item.PostListBaseItem;
import com.melmerio.assessment.business.module.post.list.item.PostListItem;
import com.melmerio.assessment.business.module.post.list.item.PostListUrlItem;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;
import java.util.Locale;

class FXPostListAdapter
        extends BaseListAdapter<PostListItem> {
    /**
     * Set by the hosting screen; clicks do nothing while it is null.
     */
    private OnLinkClickListener listener;

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    FXPostListAdapter(Context context, List<PostListItem> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case 0:
                View itemView = inflater.inflate(
                        R.layout.fx_item_post_list_simple, parent, false);
                vh = new VHSimple(itemView);
                break;
            case 1:
                View normalView = inflater.inflate(
                        R.layout.fx_item_post_list_normal, parent, false);
                vh = new VHNormal(normalView);
                break;
            case 2:
                View dividerView = inflater.inflate(
                        R.layout.fx_item_post_list_divider, parent, false);
                vh = new DividerViewHolder(dividerView);
                break;
            default:
                throw new RuntimeException("wrong viewType");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostListItem item = getItem(position);
        if (item.type == 2) { // 分割线，无需填充
            return;
        } else if (item.type == 1) { // VHNormal 需要填充图片
            // A type 1 item is cast to PostListUrlItem and its holder to VHNormal, so it must be
            // that class and must have been created with view type 1. An empty image URL or a
            // missing image view throws instead of showing a blank row.
            VHNormal vhn = (VHNormal) holder;
            PostListUrlItem normalItem = (PostListUrlItem) item;
            if (normalItem.url == null || TextUtils.isEmpty(normalItem.url)) {
                throw new IllegalArgumentException("imageUrl must not null or empty");
            }
            if (vhn.image == null) {
                throw new IllegalArgumentException("post normal imageView must not null");
            }
            // This branch does not return. After starting the image load, control falls through to
            // the avatar and text binding below, which VHNormal inherits from VHSimple.
            ImageHunter.with(getContext())
                    .placeholder(R.drawable.fx_image_placeholder_medium)
                    .error(R.drawable.fx_image_placeholder_medium)
                    .load(normalItem.url)
                    .query(vhn.image.getWidth(), true)
                    .into(vhn.image);
        }
        // VHSimple 需要填充文本和头像信息
        VHSimple vhs = (VHSimple) holder;
        PostListBaseItem baseItem = (PostListBaseItem) item;
        if (!TextUtils.isEmpty(baseItem.avatarUrl)) {
            ImageHunter.with(getContext())
                    .placeholder(R.drawable.fx_ic_logo)
                    .error(R.drawable.fx_ic_logo)
                    .load(baseItem.avatarUrl)
                    .query(vhs.avatar.getWidth(), true)
                    .into(vhs.avatar);
        } else {
            // The fallback is set explicitly because recycled holders would otherwise keep a
            // previous post's avatar.
            vhs.avatar.setImageResource(R.drawable.fx_ic_logo);
        }

        vhs.author.setText(baseItem.author);
        vhs.title.setText(baseItem.title);
        vhs.content.setText(baseItem.content);
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vhs.title.setLetterSpacing(0.07f);
            vhs.content.setLetterSpacing(0.05f);
        }
        vhs.praise.setText(String.format(Locale.getDefault(), "%d赞同", baseItem.likeCount));
        vhs.comment.setText(String.format(Locale.getDefault(), "%d评论", baseItem.commentCount));
    }

    class VHSimple
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        @BindView(R.id.fx_item_postlist_normal_avatar)
        ImageView avatar;
        @BindView(R.id.fx_item_postlist_normal_author)
        TextView author;
        @BindView(R.id.fx_item_postlist_normal_title)
        TextView title;
        @BindView(R.id.fx_item_postlist_normal_content)
        TextView content;
        @BindView(R.id.fx_item_postlist_normal_praise)
        TextView praise;
        @BindView(R.id.fx_item_postlist_normal_comment)
        TextView comment;

        VHSimple(View itemView) {
            super(itemView);
            // Butter Knife picks the binder by the runtime class, so when this runs for a VHNormal
            // its image view is bound as well.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is not currently tied to an adapter position, for
            // example after its item was removed, so the click is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            PostListItem item = getItem(position);
            if (item == null) {
                return;
            }
            // The cast relies on only post rows having this holder; separators use
            // DividerViewHolder, which sets no click listener. An empty detail URL does nothing.
            PostListBaseItem baseItem = (PostListBaseItem) item;
            if (!TextUtils.isEmpty(baseItem.detailUrl) && listener != null) {
                listener.onLinkClick(baseItem.detailUrl);
            }
        }
    }

    class VHNormal
            extends VHSimple {
        /**
         * Adds only the image view; text binding and click handling come from VHSimple.
         */
        @BindView(R.id.fx_item_postlist_normal_image)
        ImageView image;

        VHNormal(View itemView) {
            super(itemView);
        }
    }

    private class DividerViewHolder
            extends RecyclerView.ViewHolder {
        /**
         * Separator rows need no view references or click handling.
         */
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }
}
