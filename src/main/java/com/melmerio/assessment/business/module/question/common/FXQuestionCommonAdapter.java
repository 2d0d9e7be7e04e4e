/*
 * Adapter for the question list with three row kinds keyed by view type: 0 header, 1 content, 2
 * divider. onCreateViewHolder inflates a layout per type, and onBindViewHolder fills the header's
 * title and question count and a content row's title and answer count; dividers have nothing to
 * bind. Clicks reach the activity through ItemClickListener: the header responds only to its
 * action view, a content row to the whole row. getContentCount gives the activity its paging
 * offset.
 */
package com.melmerio.assessment.business.module.question.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;

import java.util.List;
import java.util.Locale;

class FXQuestionCommonAdapter extends BaseListAdapter<QuestionItem> {

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public FXQuestionCommonAdapter(Context context, List<QuestionItem> data) {
        super(context, data);
    }

    public int getContentCount() {
        // view type 1: content items
        List<QuestionItem> contentItems = getItemsByType(1);
        return contentItems != null ? contentItems.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                View header = inflater.inflate(R.layout.fx_item_question_common_header, parent, false);
                holder = new VHHeader(header);
                break;
            case 1:
                View content = inflater.inflate(R.layout.fx_item_question_common_content, parent, false);
                holder = new VHContent(content);
                break;
            case 2:
                View divider = inflater.inflate(R.layout.fx_item_question_common_divider, parent, false);
                holder = new DividerViewHolder(divider);
                break;
            default:
                // Any other view type throws, so every row must be one of the three QuestionItem
                // kinds.
                throw new IllegalArgumentException("wrong viewType");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch, and the item is then cast to the matching row class;
        // a header item with questionNum 12 shows "共12个问题", with digits formatted for the default
        // locale.
        QuestionItem item = getItem(position);
        if (holder instanceof VHHeader) {
            VHHeader vhHeader = (VHHeader) holder;
            QuestionHeaderItem headerItem = (QuestionHeaderItem) item;
            vhHeader.name.setText(headerItem.title);
            vhHeader.count.setText(String.format(Locale.getDefault(), "共%d个问题", headerItem.questionNum));
        } else if (holder instanceof VHContent) {
            VHContent vhContent = (VHContent) holder;
            QuestionContentItem contentItem = (QuestionContentItem) item;
            vhContent.title.setText(contentItem.title);
            vhContent.count.setText(String.format(Locale.getDefault(), "%d个回答", contentItem.answerNum));
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {

        @BindView(R.id.view_name)
        TextView name;

        @BindView(R.id.view_count)
        TextView count;

        VHHeader(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.view_action)
        void onClickAction() {
            // Clicks are ignored while no listener is set or while the holder has no adapter
            // position (NO_POSITION), which happens during removal or before a pending layout; a
            // failed cast or listener exception is printed rather than thrown.
            if (itemClickListener != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                try {
                    QuestionHeaderItem headerItem = (QuestionHeaderItem)getItem(position);
                    itemClickListener.onHeaderItemClick(headerItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class VHContent extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.view_title)
        TextView title;

        @BindView(R.id.view_count)
        TextView count;

        VHContent(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder itself listens on the whole row, unlike the header, which reacts only to
            // its action view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                try {
                    QuestionContentItem contentItem = (QuestionContentItem) getItem(position);
                    itemClickListener.onContentItemClick(contentItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Divider rows only need a holder for their inflated view.
     */
    private class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the activity: header clicks open the editor, content clicks the question's
     * detail page.
     */
    interface ItemClickListener {
        void onHeaderItemClick(QuestionHeaderItem item);
        void onContentItemClick(QuestionContentItem item);
    }
}
