/*
 * Drives a RecyclerView feed that mixes four row kinds: a header holding a nested three-column
 * photo grid, text labels, article cards and dividers. New lists go through updateItems, which
 * diffs them against the current list with CoverItemDiffCallback so only changed rows are
 * notified, while refreshItem swaps a single entry in place. onCreateViewHolder picks a holder by
 * view type, and onBindViewHolder casts each item to the model that matches its holder. User
 * actions from the holders and from the nested FXCoverPhotoAdapter all reach the one
 * OnCoverActionListener set through setListener.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.GridSpacingDecoration;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;
import java.util.Locale;

/**
 * 使用 {@link DiffUtil} 优化 RecyclerView#Adapter
 */
public class FXCoverAdapter5 extends BaseListAdapter<CoverItem> {

    /**
     * Shared by all holders. Each of the four callback paths checks it for null, so clicks that
     * arrive before setListener is called are dropped.
     */
    private OnCoverActionListener listener;

    public void setListener(OnCoverActionListener listener) {
        this.listener = listener;
    }

    public FXCoverAdapter5(Context context) {
        super(context, null);
    }

    /**
     * 请不要在此方法中调用 notifyDataSetChanged()
     */
    @Override
    public void replaceItems(List<CoverItem> list) {
        // Routes full replacements through the diff path, so the adapter is told about individual
        // inserts, removals and changes rather than a full reset.
        updateItems(list);
    }

    public void updateItems(List<CoverItem> list) {
        List<CoverItem> oldItems = getItems();
        // The diff reads the old entries, so it must be computed before the same list is cleared
        // below. calculateDiff runs synchronously, so it has finished by the next line.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new CoverItemDiffCallback(oldItems, list));
        // The list is refilled in place, so the list returned by getItems() now holds exactly the
        // new entries, in the new order.
        oldItems.clear();
        oldItems.addAll(list);

        // Dispatch comes after the refill so that when RecyclerView reacts to the notifications,
        // its counts and positions already match the new data. An empty new list ends with every
        // old row removed.
        result.dispatchUpdatesTo(this);
    }

    /**
     * 刷新单个 item
     */
    public void refreshItem(CoverItem item) {
        // item.index is taken as the row's adapter position and must lie within the current list.
        // For example, index 4 in a ten-entry list replaces the fifth entry, keeps the size at ten
        // and rebinds only row 4.
        int index = item.index;
        List<CoverItem> items = getItems();
        items.remove(index);
        items.add(index, item);
        notifyItemChanged(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // Each view type maps to one layout and one holder. Any type outside 0 to 3 throws, so the
        // types reported for items must stay in that range.
        switch (viewType) {
            case 0: // header
                holder = new VHHeader(inflater.inflate(R.layout.fx_item_cover_header, parent, false));
                break;
            case 1: // text
                holder = new VHLabel(inflater.inflate(R.layout.fx_item_cover_eight, parent, false));
                break;
            case 2: // card
                holder = new VHContent(inflater.inflate(R.layout.fx_item_cover_nine, parent, false));
                break;
            case 3: // divider
                holder = new DividerViewHolder(inflater.inflate(R.layout.fx_item_cover_divider, parent, false));
                break;
            default:
                throw new RuntimeException("wrong viewType");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts the item to the model its holder expects: a CoverGroupItem for a
        // header, a CoverTextItem for a card and a CoverHeaderItem for a label. Any other item
        // type makes the cast throw. Divider rows match no branch and bind nothing.
        CoverItem item = getItem(position);
        if (holder instanceof VHHeader) {
            CoverGroupItem groupItem = (CoverGroupItem) item;
            VHHeader header = (VHHeader) holder;
            // The photo adapter was created and attached once in the VHHeader constructor.
            // Rebinding only diffs the group's photos into it instead of building a new grid.
            FXCoverPhotoAdapter photoAdapter = (FXCoverPhotoAdapter) header.recycler.getAdapter();
            photoAdapter.updateItems(groupItem.items);
        } else if (holder instanceof VHContent) {
            CoverTextItem textItem = (CoverTextItem) item;
            VHContent content = (VHContent) holder;
            // bind image
            if (!TextUtils.isEmpty(textItem.imageUrl)) {
                // Both branches set visibility because a recycled holder may carry the state of an
                // earlier card. A card without an image URL collapses its image view with GONE.
                content.image.setVisibility(View.VISIBLE);
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_medium)
                        .error(R.drawable.fx_image_placeholder_medium)
                        .load(textItem.imageUrl)
                        .query(content.image.getWidth(), true)
                        .into(content.image);
            } else {
                content.image.setVisibility(View.GONE);
            }
            // bind avatar
            if (!TextUtils.isEmpty(textItem.avatarUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_ic_logo)
                        .error(R.drawable.fx_ic_logo)
                        .load(textItem.avatarUrl)
                        .query(content.avatar.getWidth(), true)
                        .into(content.avatar);
            } else {
                // Without a URL the avatar is reset to the logo, so a recycled row doesn't keep
                // another author's picture.
                content.avatar.setImageResource(R.drawable.fx_ic_logo);
            }
            // bind other
            content.author.setText(textItem.author);
            content.title.setText(textItem.title);
            content.content.setText(textItem.summary);
            // setLetterSpacing exists only from Lollipop (API 21) on, so older devices keep the
            // default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                content.title.setLetterSpacing(0.07f);
                content.content.setLetterSpacing(0.05f);
            }
            // The count is formatted with the default locale; for example, a commentCount of 12
            // gives 12评论.
            content.comment.setText(String.format(Locale.getDefault(), "%d评论", textItem.commentCount));
        } else if (holder instanceof VHLabel) {
            VHLabel label = (VHLabel) holder;
            CoverHeaderItem headerItem = (CoverHeaderItem) item;
            label.text.setText(headerItem.text);
        }
    }

    /**
     * Header row: owns a nested photo grid and forwards both its replace button and its photo taps
     * to the outer listener.
     */
    class VHHeader extends RecyclerView.ViewHolder implements FXCoverPhotoAdapter.OnPhotoClickListener {

        @BindView
        RecyclerView recycler;

        VHHeader(View itemView) {
            super(itemView);
            // Binding must come first, because the recycler field it fills is configured in the
            // lines below and would otherwise still be null.
            ButterKnife.bind(this, itemView);
            FXCoverPhotoAdapter photoAdapter = new FXCoverPhotoAdapter(getContext());
            photoAdapter.setListener(this);
            int spacing = getContext().getResources().getDimensionPixelOffset(R.dimen.fx_cover_photo_decoration);
            // The three columns here match the GridLayoutManager span count set below. The spacing
            // comes from the fx_cover_photo_decoration dimension.
            RecyclerView.ItemDecoration decoration = new GridSpacingDecoration(3, spacing, false);
            recycler.setHasFixedSize(true);
            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recycler.addItemDecoration(decoration);
            recycler.setAdapter(photoAdapter);
        }

        @OnClick
        void onClickReplace() {
            if (listener == null) {
                return;
            }
            // getAdapterPosition returns NO_POSITION when the row has no current position, for
            // instance while it is being removed. Such clicks are ignored instead of reporting a
            // stale index to onReplace.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onReplace(position);
            }
        }

        @Override
        public void onPhotoClick(String item) {
            // Reached through FXCoverPhotoAdapter's listener. It passes the photo string on
            // unchanged.
            if (listener != null) {
                listener.onPhotoSelected(item);
            }
        }
    }

    class VHLabel extends RecyclerView.ViewHolder {

        @BindView
        TextView text;

        VHLabel(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Article card: a tap on the whole row reports the card's linkUrl, while the avatar has its
     * own handler wired by VHContentUnbinder.
     */
    class VHContent extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView
        ImageView image;
        @BindView
        ImageView avatar;
        @BindView
        TextView author;
        @BindView
        TextView content;
        @BindView
        TextView title;
        @BindView
        TextView comment;

        VHContent(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The row itself is clickable. The avatar view gets a separate listener, and as a
            // clickable child it takes the taps on its own area.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                CoverItem item = getItem(position);
                if (item != null) {
                    CoverTextItem textItem = (CoverTextItem) item;
                    // An empty linkUrl makes a card tap do nothing, even when a listener is set.
                    if (!TextUtils.isEmpty(textItem.linkUrl) && listener != null) {
                        listener.onItemClick(textItem.linkUrl);
                    }
                }
            }
        }

        @OnClick
        public void onClickAvatar() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                CoverItem item = getItem(position);
                if (item != null) {
                    CoverTextItem textItem = (CoverTextItem) item;
                    // The callback only fires when linkUrl is non-empty, and it reports
                    // item.userId.
                    if (!TextUtils.isEmpty(textItem.linkUrl) && listener != null) {
                        listener.onAvatarClick(textItem.userId);
                    }
                }
            }
        }
    }

    /**
     * Divider rows carry no data, and onBindViewHolder has no branch for them.
     */
    private class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * CoverItem 回调
     */
    public interface OnCoverActionListener {
        void onItemClick(String item);

        void onPhotoSelected(String item);

        void onAvatarClick(String item);

        void onReplace(int index);
    }
}
