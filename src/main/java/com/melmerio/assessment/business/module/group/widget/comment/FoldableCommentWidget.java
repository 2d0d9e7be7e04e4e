/*
 * A vertical list of comment rows that reuses FoldableCommentView children by position. setData
 * hides every cached row, then for each comment fetches or creates the row at that index and fills
 * it. It wires the row's click either to OnMoreListener for LOCAL_TYPE_OTHER entries, or to
 * OnReplyListener with a scroll position computed from that row. Rows are added to the layout only
 * when first created, so the cache and the child list grow together and never shrink; rows left
 * over from a longer earlier list stay GONE. One shared ColorClickableSpan forwards fold-span taps
 * from any row to OnFoldSpanListener with that row's fold state.
 */
package com.melmerio.assessment.business.module.group.widget.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.model.Comment;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.fenvolin.lib.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class FoldableCommentWidget extends LinearLayout {

    public interface OnReplyListener {
        void onReply(int scrollPosition,Comment comment);
    }
    public interface OnFoldSpanListener {
        void onFold(boolean isFold);
    }

    public interface OnMoreListener{
        void onMore();
    }



    private OnReplyListener onReplyListener;
    private OnFoldSpanListener onFoldSpanListener;
    private OnMoreListener onMoreListener;
    /**
     * 60dp converted to pixels once, when the class is initialized, then added to every computed
     * scroll position.
     */
    private static final int defaultFoldOffset = DensityUtil.dp2px(60);
    /**
     * Integer.MAX_VALUE stands for no fold limit; setFoldLine maps zero or negative input to it.
     */
    private int foldLine = Integer.MAX_VALUE;

    /**
     * Keys are row positions inserted in order from 0, so they stay contiguous, and key equals
     * index when iterating.
     */
    private SparseArray<FoldableCommentView> commentViews = new SparseArray<>();

    /**
     * One span instance is shared by all rows. The tapped widget is cast to FoldableCommentView,
     * so this span must only be set on such rows.
     */
    private ColorClickableSpan clickSpan = new ColorClickableSpan(getResources().getColor(R.color.fx_link_text_color)) {

        @Override
        public void onClick(View widget) {
            logger.debug("MyClickableSpan onClick");
            FoldableCommentView textView = (FoldableCommentView) widget;
            if (onFoldSpanListener != null) {
                onFoldSpanListener.onFold(textView.isFold());
            }
        }
    };

    public void setOnReplyListener(OnReplyListener onReplyListener) {
        this.onReplyListener = onReplyListener;
    }

    public void setOnFoldSpanListener(OnFoldSpanListener onFoldSpanListener) {
        this.onFoldSpanListener = onFoldSpanListener;
    }

    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }



    private boolean replying = false;
    private List<Comment> comments = new ArrayList<>();
    private Logger2 logger = Logger2.getLoggerForClass(FoldableCommentWidget.class);


    public FoldableCommentWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FoldableCommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public FoldableCommentWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Rows are hidden before the empty check, so an empty list leaves every existing row hidden
     * and nothing else changes.
     */
    public void setData(List<Comment> comments) {
        this.comments = comments;

        hideComments();
        if (CollectionUtil.isEmpty(comments)) {
            return;
        }

        for (int i = 0; i < this.comments.size(); i++) {

            final Comment comment = this.comments.get(i);

            boolean add = false;

            // The cached row at this position is reused; a new one is created and marked for
            // adding only on first use of the index.
            FoldableCommentView commentView = getCommentView(i);

            if (commentView == null) {
                commentView = new FoldableCommentView(getContext());
                commentViews.put(i, commentView);
                add = true;
            }
            commentView.setVisibility(VISIBLE);
            commentView.setFoldLine(foldLine);
            commentView.setCommentDetail(comment);
            commentView.setBackgroundResource(R.drawable.fx_group_selector_bg_gray);
            commentView.setPadding(DensityUtil.dp2px(4), DensityUtil.dp2px(4), DensityUtil.dp2px(4), DensityUtil.dp2px(4));

            LinearLayout.LayoutParams lp;
            if(comment.local_type == Comment.LOCAL_TYPE_OTHER){
                commentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onMoreListener != null){
                            onMoreListener.onMore();
                        }
                    }
                });
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

            }else {

                // Resets the color, because a reused row may still carry the link color from an
                // earlier LOCAL_TYPE_OTHER comment.
                commentView.setTextColor(Color.parseColor("#666666"));

                // A final copy is needed so the anonymous listener can capture the row.
                final FoldableCommentView finalCommentView = commentView;
                commentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reply taps are ignored while replying is true.
                        if (!replying) {
                            if (onReplyListener != null) {
                                // The position is computed at tap time, from where the row sits at
                                // that moment.
                                int scrollPosition = computeScrollPosition(finalCommentView);
                                onReplyListener.onReply(scrollPosition, comment);
                            }
                        }
                    }
                });

                lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

            }

            commentView.setClickSpan(clickSpan);
            // Layout params are applied only when the row is first added. A reused row keeps the
            // width from its first comment type, for example WRAP_CONTENT if it first showed a
            // "more" entry.
            if (add) {
                addView(commentView, lp);
            }
        }
    }



    /**
     * Measures from the whole widget and passes a null comment, which marks a reply not aimed at
     * one comment.
     */
    public void replyAtScrollPosition() {
        if (onReplyListener != null) {
            int scrollPosition = computeScrollPosition(this);
            onReplyListener.onReply(scrollPosition,null);
        }
    }

    /**
     * 计算回复时的滚动位置：View底部偏移量加上60dp
     */
    private int computeScrollPosition(View view) {
        // viewH, viewP and oft are only logged; the return value calls getViewBottomOffset again.
        // For example, an offset of 300 plus a defaultFoldOffset of 120 returns 420.
        int viewH = view.getHeight();
        int viewP = ScreenUtils.getViewTop(view);
        int oft = ScreenUtils.getViewBottomOffset(view);
        logger.debug("comment-debug viewH=" + viewH + " viewP=" + viewP + " scrollY=" +oft);
        return ScreenUtils.getViewBottomOffset(view) + defaultFoldOffset;
    }

    private FoldableCommentView getCommentView(int i) {
        return commentViews.get(i);
    }

    private void hideComments() {
        // get(i) works here only because the keys run contiguously from 0.
        for (int i = 0; i < commentViews.size(); i++) {
            FoldableCommentView view = commentViews.get(i);
            view.setVisibility(GONE);
        }
    }

    /**
     * The new value is stored for the next setData; rows already shown keep their old fold line
     * until then.
     */
    public void setFoldLine(int foldLine) {
        if (foldLine <= 0) {
            foldLine = Integer.MAX_VALUE;
        }
        this.foldLine = foldLine;
    }


}
