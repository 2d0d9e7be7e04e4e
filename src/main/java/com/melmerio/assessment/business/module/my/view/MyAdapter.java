/*
 * Backs a RecyclerView list of mixed rows: a header with avatar and nickname, dividers, section
 * titles, a three-slot tag row, product rows with a rating, a more row, a message row with a count
 * badge and an empty-state text. onCreateViewHolder maps view types 0 to 7 to one holder each.
 * onBindViewHolder fills a holder only when the item at that position is the matching ListItem
 * subtype. Clicks travel from the holders back out through the single OnMyActionListener.
 * refreshData replaces the list contents and lets DiffUtil notify only the rows that changed.
 */
package com.melmerio.assessment.business.module.my.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.view.BadgeView;
import com.melmerio.assessment.view.CircleImageView;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;

public class MyAdapter extends BaseListAdapter<ListItem> {

    /**
     * May be null; every click path checks it before calling, so clicks that arrive before
     * setListener is called are dropped.
     */
    private OnMyActionListener listener;

    public MyAdapter(Context context, List<ListItem> items) {
        super(context, items);
    }

    /**
     * Holders read the field at click time, so a listener set later also applies to holders that
     * already exist.
     */
    public void setListener(OnMyActionListener listener) {
        this.listener = listener;
    }

    //提供的局部刷新方法
    public void refreshData(List<ListItem> newData) {
        // The diff must be calculated while oldData still holds the previous rows, because the
        // callback reads both lists; clearing first would compare against an empty old list.
        List<ListItem> oldData = getItems();
        //指定数据比较
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyItemDiffCallback(oldData, newData));
        // The list from getItems is refilled in place and the updates are dispatched only
        // afterwards, so the adapter sees the new rows when notified; passing that same list as
        // newData would empty it, since clear runs before addAll.
        oldData.clear();
        oldData.addAll(newData);
        //局部更新
        diffResult.dispatchUpdatesTo(MyAdapter.this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 0 to 7 each get their own holder and layout, with 1 using DividerViewHolder, which
        // binds no views; any other value throws, so the view types reported for items must stay
        // within this range.
        switch (viewType) {
            case 0:
                viewHolder = new VHAvatar(inflater.inflate(R.layout.fx_item_my_avatar, parent, false));
                break;
            case 1:
                viewHolder = new DividerViewHolder(inflater.inflate(R.layout.fx_item_my_divider_10dp, parent, false));
                break;
            case 2:
                viewHolder = new VHTitle(inflater.inflate(R.layout.fx_item_my_title, parent, false));
                break;
            case 3:
                viewHolder = new VHWanted(inflater.inflate(R.layout.fx_item_my_wanted, parent, false));
                break;
            case 4:
                viewHolder = new VHUsed(inflater.inflate(R.layout.fx_item_my_used, parent, false));
                break;
            case 5:
                viewHolder = new VHMore(inflater.inflate(R.layout.fx_item_my_more, parent, false));
                break;
            case 6:
                viewHolder = new VHMsg(inflater.inflate(R.layout.fx_item_my_msg, parent, false));
                break;
            case 7:
                viewHolder = new VHEmpty(inflater.inflate(R.layout.fx_item_my_empty, parent, false));
                break;
            default:
                throw new RuntimeException("wrong viewType");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding depends on both the holder class and the item class. If they disagree, or for
        // dividers and the more row, which have no branch, nothing is set and a reused holder
        // keeps what it showed before.
        ListItem item = getItem(position);

        if (holder instanceof VHAvatar && item instanceof HeaderItem) {
            VHAvatar vhAvatar = (VHAvatar) holder;
            HeaderItem headItem = (HeaderItem) item;
            vhAvatar.nickname.setText(headItem.nickname);
            // With an empty URL no load is started and the image view is left as it is.
            if (!TextUtils.isEmpty(headItem.avatarUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placholder_scale)
                        .error(R.drawable.fx_image_placholder_scale)
                        .load(headItem.avatarUrl)
                        .thumbnail(0.2f)
                        .into(vhAvatar.avatar);
            }
        } else if (holder instanceof VHTitle && item instanceof SectionItem) {
            VHTitle vhTitle = (VHTitle) holder;
            SectionItem sectionItem = (SectionItem) item;
            vhTitle.title.setText(sectionItem.text);
        } else if (holder instanceof VHWanted && item instanceof ScoreTagsItem) {
            VHWanted vhWanted = (VHWanted) holder;
            ScoreTagsItem tagsItem = (ScoreTagsItem) item;
            // An empty tags item clears all three slots in the else branch below; otherwise each
            // slot index is filled from the tag at that index.
            if (!tagsItem.isEmpty()) {
                int size = tagsItem.size();

                // With 2 tags maxSize is 3, so the third slot is still visited and is blanked when
                // getTag gives null for it; with 5 tags the loop reaches index 4, but there is no
                // view past index 2, so indices 3 and 4 are skipped and at most three tags show.
                int maxSize = Math.max(size, 3);
                for (int idx = 0; idx < maxSize; idx++) {
                    // get textViews, check null
                    TextView textView = getWantedText(idx, vhWanted);
                    if (null == textView) {
                        continue;
                    }
                    // get imageViews, check null
                    ImageView imageView = getWantedImage(idx, vhWanted);
                    if (null == imageView) {
                        continue;
                    }
                    ScoreTag scoreTag = tagsItem.getTag(idx);
                    if (null == scoreTag) {
                        // set hidden
                        imageView.setVisibility(View.INVISIBLE);
                        // Clearing the text matters because holders are reused; without it the
                        // slot would keep an earlier item's name.
                        textView.setText("");
                    } else {
                        textView.setText(scoreTag.name);
                        // A tag with a name but no image URL still shows its name, with its image
                        // hidden.
                        if (!TextUtils.isEmpty(scoreTag.imageUrl)) {
                            // Visibility is set back to VISIBLE because an earlier bind of this
                            // reused holder may have hidden it.
                            imageView.setVisibility(View.VISIBLE);
                            ImageHunter.with(getContext())
                                    .placeholder(R.drawable.fx_image_placholder_scale)
                                    .error(R.drawable.fx_image_placholder_scale)
                                    .load(scoreTag.imageUrl)
                                    .into(imageView);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            } else {
                // Indices 0 to 2 all map to views, so no null checks are needed in this loop.
                for (int idx = 0; idx < 3; idx++) {
                    getWantedText(idx, vhWanted).setText("");
                    getWantedImage(idx, vhWanted).setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof VHUsed && item instanceof ProductItem) {
            VHUsed vhUsed = (VHUsed) holder;
            ProductItem productItem = (ProductItem) item;
            vhUsed.text.setText(productItem.name);
            if(!TextUtils.isEmpty(productItem.content)){
                vhUsed.des.setVisibility(View.VISIBLE);
                vhUsed.des.setText(productItem.content);
            }else{
                // GONE removes the content line's space when there is no content.
                vhUsed.des.setVisibility(View.GONE);
            }
            vhUsed.ratingBar.setRating(productItem.rating);
            // INVISIBLE rather than GONE keeps the bottom line's space in the layout when
            // available is false.
            vhUsed.bottomLine.setVisibility(productItem.available ? View.VISIBLE : View.INVISIBLE);
            // With an empty image URL no load is started.
            if (!TextUtils.isEmpty(productItem.imageUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placholder_scale)
                        .error(R.drawable.fx_image_placholder_scale)
                        .load(productItem.imageUrl)
                        .into(vhUsed.image);
            }
        } else if (holder instanceof VHMsg && item instanceof CountItem) {
            VHMsg vhMsg = (VHMsg) holder;
            CountItem countBadgeItem = (CountItem) item;
            // Counts of zero or less hide the badge; 1 to 99 show the number, and anything larger
            // is capped, so 150 shows as 99+.
            if (countBadgeItem.count <= 0) {
                vhMsg.badge.setVisibility(View.GONE);
            } else {
                vhMsg.badge.setVisibility(View.VISIBLE);
                if (countBadgeItem.count > 99) {
                    vhMsg.badge.setText("99+");
                } else {
                    vhMsg.badge.setText(String.valueOf(countBadgeItem.count));
                }
            }
        } else if (holder instanceof VHEmpty && item instanceof TextItem) {
            VHEmpty vhEmpty = (VHEmpty) holder;
            TextItem textItem = (TextItem) item;
            vhEmpty.text.setText(textItem.text);
        }
    }

    /**
     * Maps a slot index to one of the three name views; any index outside 0 to 2 returns null,
     * which the bind loop uses to skip extra tags.
     */
    private static TextView getWantedText(int idx, VHWanted vhWanted) {
        TextView rs = null;
        switch (idx) {
            case 0:
                rs = vhWanted.productText0;
                break;
            case 1:
                rs = vhWanted.productText1;
                break;
            case 2:
                rs = vhWanted.productText2;
                break;
        }

        return rs;
    }

    /**
     * Same mapping for the three image views, with null for any index outside 0 to 2.
     */
    private static ImageView getWantedImage(int idx, VHWanted vhWanted) {
        ImageView rs = null;
        switch (idx) {
            case 0:
                rs = vhWanted.productImg0;
                break;
            case 1:
                rs = vhWanted.productImg1;
                break;
            case 2:
                rs = vhWanted.productImg2;
                break;
        }

        return rs;
    }

    /**
     * The whole message row is the click target; the click carries no data and only calls
     * onMsgClick.
     */
    class VHMsg extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView
        BadgeView badge;

        VHMsg(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMsgClick();
            }
        }
    }

    /**
     * Holder for the empty-state row, which shows only the TextItem's text.
     */
    class VHEmpty extends RecyclerView.ViewHolder {

        @BindView
        TextView text;

        VHEmpty(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Product row holder; the whole row is its click target.
     */
    class VHUsed extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView
        View bottomLine;
        @BindView
        ImageView image;
        @BindView
        TextView text;
        @BindView
        TextView des;
        @BindView
        RatingBar ratingBar;

        VHUsed(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than stored at bind, so it stays right
            // after DiffUtil moves rows; NO_POSITION means the holder has no current place in the
            // list, for example while it is being removed, and the click is then ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                try {
                    // The cast sits inside the try, so an item of another type at this position is
                    // caught and its stack trace printed instead of the click throwing.
                    ProductItem productItem = (ProductItem) getItem(position);
                    if (listener != null) {
                        listener.onUsedItemClick(productItem.itemId, productItem.detailUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class VHAvatar extends RecyclerView.ViewHolder {

        @BindView
        CircleImageView avatar;
        @BindView
        TextView nickname;

        /**
         * Uptimes of the last six clicks on the tool-mode target, oldest first, all 0 until six
         * clicks have been recorded.
         */
        long clickTimes[] = new long[6];

        VHAvatar(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Forwards the click to onLogoutClick when a listener is set.
         */
        @OnClick
        void onClickLogout() {
            if (listener != null) {
                listener.onLogoutClick();
            }
        }

        @OnClick
        void onClickToolMode() {
            //为数据赋值
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            // Fires only when the oldest of the six stored clicks is within 800 ms of now, that
            // is, six clicks inside 800 ms: clicks at 1000, 1100 up to 1500 leave clickTimes[0] at
            // 1000, which is above 1500 minus 800, so onToolModeClick runs, and a seventh click at
            // 1600 fires it again.
            if (clickTimes[0] > SystemClock.uptimeMillis() - 800) {
                if (listener != null) {
                    listener.onToolModeClick();
                }
            }
        }
    }

    /**
     * Binds no data; its click reads the LabelItem at the current position and passes its label to
     * onMoreClick.
     */
    class VHMore extends RecyclerView.ViewHolder {

        VHMore(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick
        void onClickMore() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                try {
                    // As in VHUsed, the cast is inside the try, so a wrong item type at this
                    // position is caught and printed.
                    LabelItem labelItem = (LabelItem) getItem(position);
                    if (listener != null) {
                        listener.onMoreClick(labelItem.label);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    class VHTitle extends RecyclerView.ViewHolder {

        @BindView
        TextView title;

        VHTitle(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Three image and text slots, indexed 0 to 2 in the same order getWantedText and
     * getWantedImage use.
     */
    class VHWanted extends RecyclerView.ViewHolder {

        @BindView
        ImageView productImg0;
        @BindView
        ImageView productImg1;
        @BindView
        ImageView productImg2;
        @BindView
        TextView productText0;
        @BindView
        TextView productText1;
        @BindView
        TextView productText2;

        /**
         * Each of the three click handlers forwards only its fixed slot index, and the shared
         * method below looks up the item.
         */
        @OnClick
        void onClickWant0() {
            onWantItemClick(0);
        }

        @OnClick
        void onClickWant1() {
            onWantItemClick(1);
        }

        @OnClick
        void onClickWant2() {
            onWantItemClick(2);
        }

        /**
         * Looks up the item at click time and passes the tag for the clicked slot; whatever getTag
         * returns goes to the listener without the null check the bind path makes.
         */
        private void onWantItemClick(int idx) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                try {
                    ScoreTagsItem tagsItem = (ScoreTagsItem) getItem(position);
                    if (listener != null) {
                        listener.onWantItemClick(tagsItem.getTag(idx));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        VHWanted(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 1; it has no ButterKnife bind and no bind branch, so the row shows only
     * its inflated layout.
     */
    private class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Callbacks for the clicks the holders forward; each one is called only when a listener has
     * been set.
     */
    public interface OnMyActionListener {

        void onLogoutClick();

        /**
         * Receives the label of the LabelItem on the clicked more row.
         */
        void onMoreClick(String title);

        void onWantItemClick(ScoreTag item);

        /**
         * Receives the itemId and detailUrl of the clicked ProductItem.
         */
        void onUsedItemClick(String itemId, String url);

        void onMsgClick();

        /**
         * Called only after six clicks within 800 ms on the avatar row's tool-mode target.
         */
        void onToolModeClick();
    }
}
