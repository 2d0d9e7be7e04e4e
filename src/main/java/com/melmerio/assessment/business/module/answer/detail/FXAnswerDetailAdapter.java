/*
 * Shows an answer detail as a RecyclerView list of tag, text, image and user rows, choosing a
 * holder class from each AnswerItem type constant. onCreateViewHolder inflates one layout per
 * type, and onBindViewHolder fills that layout from the row at the given position. Holder clicks
 * turn their current position back into a row before calling the single AdapterListener, and they
 * do nothing while no listener is set. replaceData swaps the whole list through a DiffUtil pass,
 * while updateUserState changes the first user row in place and redraws it.
 */
package com.melmerio.assessment.business.module.answer.detail;

import android.content.Context;
import android.os.Build;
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
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.lib.image.ImageResizeTransform;
import com.fenvolin.lib.design.util.DisplayUtils;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;

@SuppressWarnings("WeakerAccess")
class FXAnswerDetailAdapter extends BaseListAdapter<AnswerItem> {

    /**
     * Tag row whose whole item view is clickable; a click reports the row as its TagItem.
     */
    class VHTag extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.view_text)
        TextView text;

        VHTag(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition returns -1 while the holder has no valid position, for
                // example while its row is being removed, so such clicks are ignored.
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        // If the row at that position is not a TagItem, the cast throws
                        // ClassCastException, which is caught and printed instead of crashing the
                        // click.
                        TagItem item = (TagItem) getItem(position);
                        if (item != null) {
                            listener.onTagClick(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    class VHText extends RecyclerView.ViewHolder {
        @BindView(R.id.view_text)
        TextView text;

        VHText(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            if (Build.VERSION.SDK_INT >= 21) {
                text.setLetterSpacing(0.05f);
            }
        }
    }

    class VHImage extends RecyclerView.ViewHolder {
        @BindView(R.id.view_image)
        ImageView image;

        VHImage(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * User header row. The editor and delete buttons report no item, while the focus button and
     * the avatar report the UserItem at the holder's current position.
     */
    class VHUser extends RecyclerView.ViewHolder {
        @BindView(R.id.view_avatar)
        ImageView avatar;

        @BindView(R.id.view_name)
        TextView name;

        @BindView(R.id.view_time)
        TextView time;

        @BindView(R.id.view_editor)
        TextView editor;

        @BindView(R.id.view_delete)
        TextView delete;

        VHUser(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.view_editor)
        void onClickEditor() {
            if (listener != null) {
                listener.onEditorClick();
            }
        }

        @OnClick(R.id.view_delete)
        void onClickDelete() {
            if (listener != null) {
                listener.onDeleteClick();
            }
        }

        /**
         * view_focus has no field in this holder; it is bound only for this click handler.
         */
        @OnClick(R.id.view_focus)
        void onClickFocus() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        UserItem item = (UserItem) getItem(position);
                        if (item != null) {
                            listener.onFocusClick(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @OnClick(R.id.view_avatar)
        public void onClickAvatar() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        UserItem item = (UserItem) getItem(position);
                        if (item != null) {
                            listener.onAvatarClick(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Image corner radius in pixels, converted once from 10 dp in the constructor and passed to
     * every image resize transform.
     */
    private int cornerRadius;

    public interface AdapterListener {

        void onEditorClick();

        void onDeleteClick();

        void onFocusClick(UserItem item);

        void onTagClick(TagItem item);

        void onAvatarClick(UserItem item);
    }

    /**
     * Single receiver for all row clicks; while it is null, clicks do nothing.
     */
    private AdapterListener listener;

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    FXAnswerDetailAdapter(Context context, List<AnswerItem> items) {
        super(context, items);
        this.cornerRadius = DisplayUtils.dpToPx(context, 10.0f);
    }

    /**
     * The diff is computed while the adapter's list still holds the old rows, because
     * AnswerDiffCallback receives that same list object; clearing it first would compare the new
     * rows with themselves. The list is then refilled in place, and the updates are dispatched
     * last so the notified changes match the data.
     */
    void replaceData(List<AnswerItem> newItems) {
        List<AnswerItem> items = getItems();

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AnswerDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Only the first UserItem is changed, and with no user row the call does nothing. The redraw
     * targets the position stored in the item's index field. For example,
     * updateUserState(STATUS_FINISH) on a user row with index 4 sets its state to 2 and notifies
     * position 4.
     */
    void updateUserState(@UserItem.Status int newState) {
        UserItem item = (UserItem) getFirstItemByType(UserItem.TYPE);
        if (item != null) {
            item.state = newState;
            notifyItemChanged(item.index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder;
        // The type constants come from the item classes: TagItem 0, ImageItem 1, TextItem 2 and
        // UserItem 3. Any other view type throws.
        switch (viewType) {
            case TagItem.TYPE:
                holder = new VHTag(inflater.inflate(R.layout.fx_item_answer_detail_tag, parent, false));
                break;
            case TextItem.TYPE:
                holder = new VHText(inflater.inflate(R.layout.fx_item_answer_detail_text, parent, false));
                break;
            case ImageItem.TYPE:
                holder = new VHImage(inflater.inflate(R.layout.fx_item_answer_detail_image, parent, false));
                break;
            case UserItem.TYPE:
                holder = new VHUser(inflater.inflate(R.layout.fx_item_answer_detail_user, parent, false));
                break;
            default:
                throw new RuntimeException("wrong viewType");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch, and the row is cast to the matching item class, so a
        // row whose type does not match its holder throws ClassCastException.
        AnswerItem item = getItem(position);
        if (holder instanceof VHTag) {
            VHTag vh = (VHTag) holder;
            TagItem tagItem = (TagItem) item;
            vh.text.setText(tagItem.text);
        } else if (holder instanceof VHUser) {
            VHUser vh = (VHUser) holder;
            UserItem userItem = (UserItem) item;

            // A null or empty avatar URL shows the logo directly instead of starting a load; the
            // same logo also covers loading and failed loads.
            if (!TextUtils.isEmpty(userItem.avatarUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_ic_logo)  // 占位图
                        .error(R.drawable.fx_ic_logo) // 错误的占位图
                        .load(userItem.avatarUrl)
                        .into(vh.avatar);
            } else {
                vh.avatar.setImageResource(R.drawable.fx_ic_logo);
            }
            vh.name.setText(userItem.userName);
            vh.time.setText(userItem.postTime);
            // Both visibilities are set in each branch because holders are reused and may still
            // show the state of a previous row.
            if (userItem.hideActions) {
                vh.editor.setVisibility(View.GONE);
                vh.delete.setVisibility(View.GONE);
            } else {
                vh.editor.setVisibility(View.VISIBLE);
                vh.delete.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof VHText) {
            VHText vh = (VHText) holder;
            TextItem textItem = (TextItem) item;
            vh.text.setText(textItem.text);
        } else if (holder instanceof VHImage) {
            ImageItem imageItem = (ImageItem) item;
            VHImage vh = (VHImage) holder;
            // Images load through ImageResizeTransform with the precomputed corner radius, while a
            // null or empty URL shows the large placeholder without any load.
            if (!TextUtils.isEmpty(imageItem.imageUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_large)  // 占位图
                        .error(R.drawable.fx_image_placeholder_large) // 错误的占位图
                        .transform(new ImageResizeTransform(getContext(), cornerRadius, 0))
                        .load(imageItem.imageUrl)
                        .into(vh.image);
            } else {
                vh.image.setImageResource(R.drawable.fx_image_placeholder_large);
            }

        }
    }
}
