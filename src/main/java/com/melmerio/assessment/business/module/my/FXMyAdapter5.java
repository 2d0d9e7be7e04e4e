/*
 * Drives a RecyclerView list of BaseItem entries and turns numeric view types into header,
 * message-count, detail, value-text and divider rows. onCreateViewHolder inflates one layout per
 * type. onBindViewHolder chooses how to bind from the holder's class and casts the item at that
 * position to the matching item type. Row taps go to the single ItemActionListener given to
 * setActionListener, and holders read that field at tap time, so it can be set or swapped after
 * holders exist; while it is null, taps do nothing. updateWithDiff replaces the contents of the
 * list from getItems and notifies only the ranges that changed, using DiffUtil.
 */
package com.melmerio.assessment.business.module.my;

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
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.module.my.item.BaseItem;
import com.melmerio.assessment.business.module.my.item.CountItem;
import com.melmerio.assessment.business.module.my.item.DetailItem;
import com.melmerio.assessment.business.module.my.item.ItemDiffCallback;
import com.melmerio.assessment.business.module.my.item.TitleItem;
import com.melmerio.assessment.business.module.my.item.ValueItem;
import com.melmerio.assessment.view.BadgeView;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;

class FXMyAdapter5 extends BaseListAdapter<BaseItem> {
    public static interface ItemActionListener {
        void onSettingsClick();
        void onDetailClick(DetailItem item);
        void onValueClick(ValueItem item);
        void onMessageClick();
    }
    /**
     * Shared by every holder of this adapter, and null until setActionListener is called.
     */
    private ItemActionListener listener;
    public void setActionListener(ItemActionListener actionListener) {
        this.listener = actionListener;
    }
    FXMyAdapter5(Context context, List<BaseItem> itemList) {
        super(context, itemList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        // Each viewType maps to one holder class and one layout, and 1000, 1001 and 1002 create
        // divider holders. Any other value throws, so a new item type needs its own case here.
        switch (viewType) {
            case 0:
                vh = new VHHeader(inflater.inflate(R.layout.fx_item_my_header, parent, false));
                break;
            case 10:
                vh = new VHMessage(inflater.inflate(R.layout.fx_item_my_message, parent, false));
                break;
            case 20:
                vh = new VHContent(inflater.inflate(R.layout.fx_item_my_content, parent, false));
                break;
            case 30:
                vh = new VHText(inflater.inflate(R.layout.fx_item_my_text, parent, false));
                break;
            case 1000:
                vh = new Divider10dpViewHolder(inflater.inflate(R.layout.fx_item_my_divider_10dp, parent, false));
                break;
            case 1001:
                vh = new Divider15dpViewHolder(inflater.inflate(R.layout.fx_item_my_divider_15dp, parent, false));
                break;
            case 1002:
                vh = new Divider1pxViewHolder(inflater.inflate(R.layout.fx_item_my_divider_1px, parent, false));
                break;
            default:
                throw new RuntimeException("wrong viewType");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item is cast below according to the holder's class, so a holder whose item has a
        // different class throws ClassCastException. Divider holders match no branch and keep
        // their view as inflated.
        BaseItem item = getItem(position);

        if (holder instanceof VHHeader) {
            VHHeader header = (VHHeader) holder;
            TitleItem titleItem = (TitleItem) item;
            // When avatarUrl is null or empty, the placeholder is set explicitly so a recycled
            // holder does not keep the previous avatar.
            if (!TextUtils.isEmpty(titleItem.avatarUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_medium)
                        .error(R.drawable.fx_image_placeholder_medium)
                        .load(titleItem.avatarUrl)
                        .query(header.avatar.getWidth(), true)
                        .into(header.avatar);
            } else {
                header.avatar.setImageResource(R.drawable.fx_image_placeholder_medium);
            }
            // The nickname is set on every bind so that a recycled header never shows an older
            // name.
            header.name.setText(titleItem.nickname);
        } else if (holder instanceof VHContent) {
            VHContent content = (VHContent) holder;
            DetailItem detailItem = (DetailItem) item;
            content.left.setImageResource(detailItem.iconRes);
            content.text.setText(detailItem.title);
            // Rows with an empty or null url are made non-clickable, so taps on them do not reach
            // VHContent.onClick. This runs on every bind because a recycled holder may still be
            // clickable from an earlier item.
            content.rootView.setClickable(!TextUtils.isEmpty(detailItem.url));
        } else if (holder instanceof VHText) {
            VHText text = (VHText) holder;
            ValueItem valueItem = (ValueItem) item;
            text.text.setText(valueItem.text);
        } else if (holder instanceof VHMessage) {
            VHMessage message = (VHMessage) holder;
            CountItem countItem = (CountItem) item;
            // A count of zero clears and hides the badge. Any other count, negative ones included,
            // is shown as a decimal string; for example, count 7 shows "7".
            if (countItem.count == 0) {
                message.badge.setText("");
                message.badge.setVisibility(View.GONE);
            } else {
                message.badge.setText(""+countItem.count);
                message.badge.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The whole header row is the tap target, and a tap calls onSettingsClick without looking up
     * any item.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.view_avatar) ImageView avatar;
        @BindView(R.id.view_name) TextView name;
        VHHeader(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSettingsClick();
                    }
                }
            });
        }
    }

    /**
     * Binds the badge view. A tap anywhere on the row is reported as onMessageClick, which carries
     * no item.
     */
    class VHMessage extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.view_badge)
        BadgeView badge;
        VHMessage(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMessageClick();
            }
        }
    }

    /**
     * Keeps its root view so that onBindViewHolder can turn clickability on or off for each item.
     */
    class VHContent extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.view_left) ImageView left;
        @BindView(R.id.view_text)
        TextView text;
        View rootView;

        VHContent(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            rootView = view;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition returns NO_POSITION for a holder that is being removed or
                // whose position is not yet known after an update. Such taps are dropped rather
                // than mapped to the wrong item.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // An exception from the lookup or from the listener is printed and not
                    // rethrown. Items that are not a DetailItem are skipped without a callback.
                    try {
                        BaseItem clickedItem = getItem(position);
                        if (clickedItem instanceof DetailItem) {
                            DetailItem item = (DetailItem)clickedItem;
                            listener.onDetailClick(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Reports a tap as onValueClick with the ValueItem at the current adapter position. It applies
     * the same listener, position and type checks as VHContent.
     */
    class VHText extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.view_text)
        TextView text;

        VHText(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    try {
                        BaseItem clickedItem = getItem(position);
                        if (clickedItem instanceof ValueItem) {
                            ValueItem item = (ValueItem) clickedItem;
                            listener.onValueClick(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
    /**
     * The divider holders only wrap the inflated view; they have no fields and no click handling.
     */
    private class Divider10dpViewHolder extends RecyclerView.ViewHolder {
        Divider10dpViewHolder(View view) {
            super(view);
        }
    }
    private class Divider15dpViewHolder extends RecyclerView.ViewHolder {
        Divider15dpViewHolder(View view) {
            super(view);
        }
    }
    private class Divider1pxViewHolder extends RecyclerView.ViewHolder {
        Divider1pxViewHolder(View view) {
            super(view);
        }
    }

    public void updateWithDiff(List<BaseItem> newItems) {
        // The list from getItems is both read and changed here, so the diff has to be computed
        // before the clear and addAll, while oldItems still holds the previous rows.
        final List<BaseItem> oldItems = getItems();
        final ItemDiffCallback diffCallback = new ItemDiffCallback(oldItems, newItems);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // The list is refilled in place, not replaced. If newItems is the same list object as
        // oldItems, clear empties both and the adapter ends up with no items.
        oldItems.clear();
        oldItems.addAll(newItems);
        // Updates are dispatched only after the contents change, so the insert, remove, move and
        // change notifications match the data the adapter now serves. For example, if
        // ItemDiffCallback treats A and B as the same items in both lists, going from [A, B] to
        // [A, C, B] produces one insertion at position 1.
        diffResult.dispatchUpdatesTo(this);
    }
}
