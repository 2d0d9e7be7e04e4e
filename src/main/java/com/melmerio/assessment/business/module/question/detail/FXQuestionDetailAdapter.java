/*
 * Drives the question-detail RecyclerView, where each DetailItem row carries an integer type that
 * picks one of fourteen layouts. onCreateViewHolder turns the type into a holder, and
 * onBindViewHolder chooses its branch by holder class, casting the row to the model that holder
 * expects, so a row's type and its DetailItem subclass must agree. Holders pass taps to the single
 * OnItemActionListener held by the adapter, but only after checking that the listener is set and
 * the row still has a position. Package-level helpers let callers look up rows by type, or change
 * the like state or the right-hand option in place and then refresh just that row.
 */
package com.melmerio.assessment.business.module.question.detail;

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
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.view.flowtag.FlowLayout;
import com.melmerio.assessment.view.flowtag.TagAdapter;
import com.melmerio.assessment.view.flowtag.TagFlowLayout;
import com.ralvivan.library.widget.common.FollowableView;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;
import java.util.Locale;

public class FXQuestionDetailAdapter extends BaseListAdapter<DetailItem> {

    /**
     * Every holder's click handler reads this field when the click happens; it stays null until
     * setListener is called, and handlers do nothing while it is null.
     */
    private OnItemActionListener listener;

    public FXQuestionDetailAdapter(Context context, List<DetailItem> datas) {
        super(context, datas);
    }

    /**
     * 列表中回答条目的数量
     */
    int getAnswerCount() {
        // Type 6 rows are the answers bound by VHSixth; a null list from getItemsByType counts as
        // zero.
        List<DetailItem> list = getItemsByType(6);
        return list != null ? list.size() : 0;
    }

    int indexOf(DetailItem item) {
        // Plain List.indexOf, so it gives -1 when the item is absent and the first match when it
        // appears twice.
        return getItems().indexOf(item);
    }

    boolean hasAnswers() {
        return getAnswerCount() > 0;
    }

    boolean hasAnswerHeader() {
        // Type 5 is the answer-count row bound by VHFifth; a null list and an empty list both mean
        // it is absent.
        List<DetailItem> list = getItemsByType(5);
        return list!=null && !list.isEmpty();
    }

    boolean hasPlaceholder() {
        // Type 12 rows use PlaceholderHolder, which binds no data.
        List<DetailItem> list = getItemsByType(12);
        return list!=null && !list.isEmpty();
    }

    /**
     * 点赞更改了
     */
    void updateLikeState(boolean userLiked, int index) {
        // userLiked is the state before the tap: true takes the like back and false adds one.
        // Example: count 7 with userLiked true becomes 6, with the unliked icon and STATUS_INIT.
        // Rows that are not AnswerItem, or that have a null likeInfo, stay as they are and nothing
        // is refreshed.
        DetailItem item = getItem(index);
        if (item instanceof AnswerItem) {
            AnswerItem answer = (AnswerItem) item;
            if (answer.likeInfo != null) {
                if (userLiked) {
                    answer.likeInfo.count--;
                    answer.likeInfo.iconRes = R.drawable.fx_ic_question_detail_like_false;
                    answer.likeInfo.status = StatusHolder.STATUS_INIT;
                } else {
                    answer.likeInfo.count++;
                    answer.likeInfo.iconRes = R.drawable.fx_ic_question_detail_like_true;
                    answer.likeInfo.status = StatusHolder.STATUS_ACTIVE;
                }
                // Redraws only this row, so onBindViewHolder shows the new count, colour and icon
                // from the changed likeInfo.
                notifyItemChanged(index);
            }
        }
    }

    void setSelectedOption(FocusActionInfo selectedInfo) {
        // Takes the first type-8 row and casts it to DualActionItem; if there is no such row,
        // nothing happens.
        DualActionItem item = (DualActionItem) getFirstItemByType(8);
        if (item != null) {
            item.rightAction = selectedInfo;
            // Refreshes the position stored in item.index, so that field must match the row's
            // current place in the list or a different row is redrawn.
            notifyItemChanged(item.index);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        if (viewType == 0) {
            result = new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_zero, parent, false));
        } else if (viewType == 1) {
            result = new VHFirst(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_first, parent, false));
        } else if (viewType == 2) {
            result = new VHSecond(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_second, parent, false));
        } else if (viewType == 3) {
            result = new VHThird(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_third, parent, false));
        } else if (viewType == 4) {
            result = new VHFourth(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_fourth, parent, false));
        } else if (viewType == 5) {
            result = new VHFifth(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_fifth, parent, false));
        } else if (viewType == 6) {
            result = new VHSixth(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_sixth, parent, false));
        } else if (viewType == 7) {
            result = new VHSeventh(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_seventh, parent, false));
        } else if (viewType == 8) {
            result = new VHEight(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_eight, parent, false));
        } else if (viewType == 9) {
            result = new DividerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_line_px_1, parent, false));
        } else if (viewType == 10) {
            result = new VHNine(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_nine, parent, false));
        } else if (viewType == 11) {
            result = new VHTen(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_ten, parent, false));
        } else if (viewType == 12) {
            result = new PlaceholderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_eleven, parent, false));
        } else if (viewType == 13) {
            result = new VHTwelve(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_question_detail_twelve, parent, false));
        }
        // A viewType outside 0 to 13 leaves result null and fails here, so no null holder is ever
        // returned to RecyclerView.
        if (result == null) {
            throw new RuntimeException("wrong viewType");
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailItem item = getItem(position);
        if(holder instanceof VHFirst) {
            VHFirst vh = (VHFirst) holder;
            TwoTextItem item_ = (TwoTextItem) item;
            vh.text.setText(item_.title);
        }else if(holder instanceof VHSecond) {
            VHSecond vh = (VHSecond) holder;
            HeaderItem item_ = (HeaderItem) item;
            vh.text.setText(item_.text);
        } else if(holder instanceof VHThird) {
            VHThird vh = (VHThird) holder;
            ContentTextItem item_ = (ContentTextItem) item;
            // TextUtils.isEmpty treats null and the empty string alike; with no URL the
            // placeholder is set directly, so a reused holder does not keep the previous image.
            if (!TextUtils.isEmpty(item_.imageUrl)) {
                ImageHunter.with(getContext()).placeholder(R.drawable.fx_image_placeholder_large)
                        .error(R.drawable.fx_image_placeholder_large).load(item_.imageUrl).into(vh.image);
            } else {
                vh.image.setImageResource(R.drawable.fx_image_placeholder_large);
            }
        } else if(holder instanceof VHFourth) {
            VHFourth vh = (VHFourth) holder;
            TextItem item_ = (TextItem) item;
            vh.text.setText(item_.text);
        } else if(holder instanceof VHFifth) {
            VHFifth vh = (VHFifth) holder;
            CountItem item_ = (CountItem) item;
            // Uses the device's default locale to format the number, so the answer count sits in
            // front of the fixed suffix.
            vh.count.setText(String.format(Locale.getDefault(), "%d个回答", item_.count));
        } else if(holder instanceof VHSixth) {
            VHSixth vh = (VHSixth) holder;
            AnswerItem item_ = (AnswerItem) item;
            if (!TextUtils.isEmpty(item_.avatarUrl)) {
                ImageHunter.with(getContext()).placeholder(R.drawable.fx_ic_logo)
                        .error(R.drawable.fx_ic_logo).load(item_.avatarUrl).into(vh.avatar);
            } else {
                vh.avatar.setImageResource(R.drawable.fx_ic_logo);
            }
            vh.name.setText(item_.userName);
            vh.text.setText(item_.content);
            vh.time.setText(item_.time);
            // Both branches set the text, colour and icon, because holders are reused and any
            // property left unset would keep the last answer's values; with no likeInfo the row
            // shows 0 and unliked.
            if (item_.likeInfo != null) {
                vh.likeNum.setText(String.valueOf(item_.likeInfo.count));
                // The colour follows isLiked(), while the icon comes from iconRes, which
                // updateLikeState keeps in step with status.
                vh.likeNum.setTextColor(item_.likeInfo.isLiked() ? 0xffe2001e : 0xff999999);
                vh.likeStatus.setImageResource(item_.likeInfo.iconRes);
            } else {
                vh.likeNum.setText("0");
                vh.likeNum.setTextColor(0xff999999);
                vh.likeStatus.setImageResource(R.drawable.fx_ic_question_detail_like_false);
            }
        } else if(holder instanceof VHSeventh) {
            VHSeventh vh = (VHSeventh) holder;
            ToggleItem item_ = (ToggleItem) item;
            vh.count.setText(String.format(Locale.getDefault(), "%d关注", item_.total));
            // Visibility is set in both branches for the same reuse reason; a disabled item hides
            // the follow button with GONE, which also frees its space.
            if (item_.enabled) {
                vh.focus.setVisibility(View.VISIBLE);
                vh.focus.setFollowed(item_.toggledState());
            } else {
                vh.focus.setVisibility(View.GONE);
            }
        } else if(holder instanceof VHEight) {
            DualActionItem item_ = (DualActionItem) item;
            VHEight vh = (VHEight) holder;
            // Both actions must be non-null here. Each icon is drawn to the left of its text, and
            // a resource id of 0 leaves that side empty.
            vh.first.setText(item_.leftAction.text);
            vh.first.setCompoundDrawablesWithIntrinsicBounds(item_.leftAction.iconRes, 0, 0, 0);
            vh.second.setText(item_.rightAction.text);
            vh.second.setCompoundDrawablesWithIntrinsicBounds(item_.rightAction.iconRes, 0, 0, 0);
        } else if(holder instanceof VHNine) {
            ListItem item_ = (ListItem) item;
            VHNine vh = (VHNine) holder;
            // Gives the row's tags to this holder's own TagAdapter; the arrow shows only while
            // expanded is true.
            vh.tagAdapter.setDatas(item_.items);
            vh.arrow.setVisibility(item_.expanded ? View.VISIBLE : View.GONE);
        } else if(holder instanceof VHTen) {
            TitleItem item_ = (TitleItem) item;
            VHTen vh = (VHTen) holder;
            vh.text.setText(item_.text);
        } else if(holder instanceof VHTwelve) {
            TitleItem2 item_ = (TitleItem2) item;
            VHTwelve vh = (VHTwelve) holder;
            vh.time.setText(item_.text);
        }
    }

    /**
     * Holder for type 0; its layout is shown as inflated and is never bound.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View v) {
            super(v);
        }
    }

    /**
     * Type 1 row; a tap anywhere on the item view reports its TwoTextItem.
     */
    class VHFirst extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.view_text)
        TextView text;

        VHFirst(View v) {
            super(v);
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Returns early when no listener is set, and also when getAdapterPosition gives
            // NO_POSITION, as it does while a row is being removed or before a pending layout
            // places it.
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The cast sits inside the try, so if a row of another model is found here, only a
            // stack trace is printed.
            try {
                TwoTextItem item = (TwoTextItem) getItem(position);
                if (item != null) {
                    listener.onFirstItemClick(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class VHSecond extends RecyclerView.ViewHolder {

        @BindView(R.id.view_text)
        TextView text;

        VHSecond(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            // The value is in ems: 0.05 adds one twentieth of the text size between letters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                text.setLetterSpacing(0.05f);
            }
        }
    }

    class VHThird extends RecyclerView.ViewHolder {

        @BindView(R.id.view_image)
        ImageView image;

        VHThird(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    class VHFourth extends RecyclerView.ViewHolder {

        @BindView(R.id.view_text)
        TextView text;

        VHFourth(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // Same API 21 guard, with a tighter spacing of 0.03 em.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                text.setLetterSpacing(0.03f);
            }
        }
    }

    class VHFifth extends RecyclerView.ViewHolder {

        @BindView(R.id.view_count)
        TextView count;

        VHFifth(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Answer row with four tap targets: the name and avatar go to onUserClick, the like area to
     * onLikeParentClick, and a tap anywhere else on the row to onLikeClick.
     */
    class VHSixth extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.view_avatar)
        ImageView avatar;
        @BindView(R.id.view_name)
        TextView name;
        @BindView(R.id.view_time)
        TextView time;
        @BindView(R.id.view_text)
        TextView text;
        @BindView(R.id.view_like_num)
        TextView likeNum;
        @BindView(R.id.view_like_status)
        ImageView likeStatus;
        @BindView(R.id.view_like_parent)
        View likeParent;

        VHSixth(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // Child views with their own click handlers take their own taps, so this row listener
            // fires only for the rest of the item.
            v.setOnClickListener(this);
        }

        @OnClick(R.id.view_name)
        void onClickName() {
            onUserClick();
        }

        @OnClick(R.id.view_avatar)
        void onClickAvatar() {
            onUserClick();
        }

        /**
         * Shared by the name and avatar taps, so both report the same AnswerItem through one set
         * of guards.
         */
        void onUserClick() {
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            try {
                AnswerItem item = (AnswerItem) getItem(position);
                if (item != null) {
                    listener.onUserClick(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @OnClick(R.id.view_like_root)
        void onClickLikeParent() {
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            try {
                AnswerItem item = (AnswerItem) getItem(position);
                if (item != null) {
                    listener.onLikeParentClick(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            try {
                AnswerItem item = (AnswerItem) getItem(position);
                if (item != null) {
                    listener.onLikeClick(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follow row; the button can only be tapped while it is visible, and onBindViewHolder ties
     * that to the item's enabled flag.
     */
    class VHSeventh extends RecyclerView.ViewHolder {
        @BindView(R.id.view_count)
        TextView count;
        @BindView(R.id.view_focus)
        FollowableView focus;

        VHSeventh(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.view_focus)
        void onClickFocus() {
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            try {
                ToggleItem item = (ToggleItem) getItem(position);
                if (item != null) {
                    listener.onFollowClick(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two option cells: the left cell reports leftAction through onOptionClick and the right cell
     * reports rightAction through onSecondOptionClick. setSelectedOption can replace rightAction,
     * and the next tap then reports the new value.
     */
    class VHEight extends RecyclerView.ViewHolder {

        @BindView(R.id.view_first)
        TextView first;
        @BindView(R.id.view_second)
        TextView second;

        VHEight(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.layout_first)
        void onClickLayoutFirst() {
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            try {
                DualActionItem item = (DualActionItem) getItem(position);
                if (item != null) {
                    listener.onOptionClick(item.leftAction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @OnClick(R.id.layout_second)
        void onClickLayoutSecond() {
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            try {
                DualActionItem item = (DualActionItem) getItem(position);
                if (item != null) {
                    FXQuestionDetailAdapter.this.listener.onSecondOptionClick(item.rightAction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class DividerHolder extends RecyclerView.ViewHolder {

        DividerHolder(View v) {
            super(v);
        }
    }

    /**
     * Tag row; each holder owns one TagAdapter, and onBindViewHolder replaces its data, so the
     * tags shown always belong to the row that was bound last.
     */
    class VHNine extends RecyclerView.ViewHolder implements TagFlowLayout.OnTagClickListener {

        @BindView(R.id.layout_tag)
        TagFlowLayout tag;
        @BindView(R.id.view_arrow)
        ImageView arrow;

        TagAdapter<TagItem> tagAdapter;

        VHNine(View v) {
            super(v);
            ButterKnife.bind(this, v);
            tagAdapter = new TagAdapter<TagItem>() {
                @Override
                public View getView(FlowLayout parent, int position, TagItem item) {
                    // Inflated with a null parent, so the layout_ attributes on the tag layout's
                    // root are not turned into LayoutParams.
                    TextView text = (TextView) LayoutInflater.from(FXQuestionDetailAdapter.this.getContext()).inflate(R.layout.fx_item_question_detail_tag, null, false);
                    text.setText(item.text);
                    return text;
                }
            };
            tag.setAdapter(tagAdapter);
            tag.setOnTagClickListener(this);
        }

        @OnClick(R.id.view_arrow)
        void onClickArrow() {
            // Unlike the other handlers, this needs no row position and passes no item.
            if (listener != null) {
                listener.onAddClick();
            }
        }

        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            if (listener == null) {
                return false;
            }
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return false;
            }
            ListItem item = (ListItem) getItem(pos);
            try {
                TagItem tagItem = item.items.get(position);
                FXQuestionDetailAdapter.this.listener.onTagSelected(tagItem);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    class VHTen extends RecyclerView.ViewHolder {

        @BindView(R.id.view_text)
        TextView text;

        VHTen(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.view_more)
        void onClickMore() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onMoreClick(position);
            }
        }
    }

    class VHTwelve extends RecyclerView.ViewHolder {

        @BindView(R.id.view_time)
        TextView time;

        VHTwelve(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Type 12 row counted by hasPlaceholder; it is shown as inflated, with no data.
     */
    private class PlaceholderHolder extends RecyclerView.ViewHolder {

        PlaceholderHolder(View v) {
            super(v);
        }
    }

    /**
     * Accepts null, which makes every handler ignore taps. Holders read the field when a click
     * happens, so a new listener applies at once to rows already on screen.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each method is called only after the calling handler's guards pass; onAddClick is the only
     * one called with no argument and without a position check.
     */
    public interface OnItemActionListener {

        void onFollowClick(ToggleItem item);

        void onLikeClick(AnswerItem item);

        void onOptionClick(ActionInfo info);

        void onSecondOptionClick(ActionInfo info);

        void onUserClick(AnswerItem item);

        void onLikeParentClick(AnswerItem item);

        void onMoreClick(int indexInCurList);

        void onFirstItemClick(TwoTextItem item);

        void onTagSelected(TagItem item);

        void onAddClick();
    }
}
