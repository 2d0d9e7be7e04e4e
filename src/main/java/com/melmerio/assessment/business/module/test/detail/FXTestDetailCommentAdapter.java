/*
 * Lists the comments under one discussion, mixing reply rows with rows that count further replies.
 * Each IdKey's key field is its view type: 0 makes a VHText that shows a ReplyItem's spannable
 * text, 1 makes a VHPending that shows a count taken from a PositionedKey. setComments replaces
 * the whole list with a range-removed then a range-inserted notification. Clicks on either row go
 * to the CommentClickListener with the row position; a text click also passes the clicked view's
 * bottom offset from ScreenUtils.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class FXTestDetailCommentAdapter extends RecyclerView.Adapter {

    /**
     * Entries with key 0 must be ReplyItem and entries with key 1 must be PositionedKey, because
     * binding and clicks cast them by view type.
     */
    private List<IdKey> comments;
    private CommentClickListener listener;

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    FXTestDetailCommentAdapter(List<IdKey> comments) {
        this.comments = new ArrayList<>();
        // A null or empty list gives an adapter with no rows.
        if (comments != null && !comments.isEmpty()) {
            this.comments.addAll(comments);
        }
    }

    void setComments(List<IdKey> comments) {
        int count = getItemCount();
        if (count > 0) {
            this.comments.clear();
            // Removal is reported before insertion so each range starts at 0 against the list as
            // it then stands.
            notifyItemRangeRemoved(0, count);
        }
        if (comments != null && !comments.isEmpty()) {
            this.comments.addAll(comments);
            notifyItemRangeInserted(0, comments.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                holder = new VHText(inflater.inflate(R.layout.fx_item_test_detail_comment_item, parent, false));
                break;
            case 1:
                holder = new VHPending(inflater.inflate(R.layout.fx_item_test_detail_comment_item_pending, parent,
                        false));
                break;
            default:
                // Any key other than 0 or 1 makes creating the row fail with this exception.
                throw new IllegalArgumentException("wrong viewType");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IdKey item = getComment(position);
        if (holder instanceof VHText) {
            // Holders of type VHText exist only for key 0, so the cast relies on key 0 entries
            // being ReplyItem.
            ReplyItem reply = (ReplyItem) item;
            ((VHText) holder).text.setText(reply.buildSpannableText());
        } else if (holder instanceof VHPending) {
            // The PositionedKey's position field supplies the number in the label, e.g. 4 puts 4
            // into the format.
            PositionedKey pair = (PositionedKey) item;
            ((VHPending) holder).text.setText(
                    String.format(Locale.getDefault(), "还有%d条回复", pair.position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        IdKey key = getComment(position);
        // The entry's key decides the row type, matching the cases in onCreateViewHolder.
        return key.key;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    private IdKey getComment(int position) {
        return comments.get(position);
    }

    class VHText extends RecyclerView.ViewHolder {
        @BindView(R.id.view_text)
        TextView text;

        VHText(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.view_text)
        void onClickText(View view) {
            // With no listener set, clicks are ignored.
            if (listener != null) {
                int position = getAdapterPosition();
                // NO_POSITION comes back while the row is being removed or the list has not laid
                // out the change yet, so such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    // Any exception here, including a failed cast, is printed and the click is
                    // dropped rather than crashing.
                    try {
                        int bottom = ScreenUtils.getViewBottomOffset(view);
                        ReplyItem comment = (ReplyItem) getComment(position);
                        listener.onTextCommentClicked(bottom, position, comment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    class VHPending extends RecyclerView.ViewHolder {
        @BindView(R.id.view_text)
        TextView text;

        VHPending(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.view_text)
        void onClickText() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    try {
                        // A failed cast is caught below, so a wrong entry type only drops this
                        // click.
                        PositionedKey pair = (PositionedKey) getComment(position);
                        listener.onPendingCommentClicked(position, pair);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Implemented by the owner of this adapter; positions are indexes within this comment list.
     */
    interface CommentClickListener {
        void onTextCommentClicked(int bottom, int position, ReplyItem comment);

        void onPendingCommentClicked(int position, PositionedKey pair);
    }
}
