/*
 * Binds the rows of a trend's comment list, which mixes two kinds of StatusableComment: ordinary
 * comments and status rows. A status row shows its normal, loading or failed view according to the
 * item's status. Both convert overrides send the item to bindComment, which picks the branch with
 * isStatusType. User actions leave the adapter as numbered item events through dispatchItemEvent:
 * 1 for like, 2 for reply, 3 for delete and 4 from a status row. Like, reply and delete are
 * dispatched only for a logged-in user; otherwise the login flow starts instead.
 */
package com.melmerio.assessment.business.module.trend.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.business.base.model.Comment;
import com.melmerio.assessment.business.base.model.StatusableComment;
import com.melmerio.assessment.business.module.group.widget.comment.FoldableCommentView;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.ResourceUtil;

public class TrendCommentAdapter extends MultiItemAdapter {
    public Context context;

    /**
     * Every item is cast to StatusableComment, so the adapter's data must hold only that type; any
     * other item throws ClassCastException here.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindComment(helper, (StatusableComment) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object comment) {
        bindComment(helper, (StatusableComment) comment);
    }

    /**
     * Each item type constant is tied to its row layout, so the view ids fetched in bindComment
     * must exist in the layout for that type.
     */
    public TrendCommentAdapter(Context context) {
        super(null);
        this.context = context;
        addItemType(StatusableComment.TYPE_COMMENT, R.layout.fx_trends_item_comment);
        addItemType(StatusableComment.TYPE_STATUS, R.layout.fx_item_comment_status);
    }

    protected void bindComment(final  BaseViewHolder holder, final StatusableComment comment) {
        if (comment.isStatusType()) {
            View statusNormal = holder.getView(R.id.view_normal);
            View statusLoading = holder.getView(R.id.view_loading);
            View statusFailed = holder.getView(R.id.view_failed);
            // All three status views are hidden first because a recycled row may still show the
            // state of a previous item; then only the view matching the current status is made
            // visible.
            statusNormal.setVisibility(View.GONE);
            statusLoading.setVisibility(View.GONE);
            statusFailed.setVisibility(View.GONE);
            if (comment.isStatusNormal()) {
                statusNormal.setVisibility(View.VISIBLE);
                statusNormal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is dispatched before the status changes. The item is then
                        // marked loading and rebound, which hides the tappable view and shows the
                        // loading one. The loading view gets no listener here, so taps cannot send
                        // event 4 again while the row stays in that state.
                        dispatchItemEvent(4, holder.getAdapterPosition(), comment);
                        comment.status = StatusableComment.STATUS_LOADING;
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            }
            if (comment.isStatusLoading()) {
                statusLoading.setVisibility(View.VISIBLE);
            }
            if (comment.isStatusFailed()) {
                statusFailed.setVisibility(View.VISIBLE);
                statusFailed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A failed row works like the normal one: tapping it sends event 4 again
                        // and moves it to loading.
                        dispatchItemEvent(4, holder.getAdapterPosition(), comment);
                        comment.status = StatusableComment.STATUS_LOADING;
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            }
        } else {
            FoldableCommentView commentView = (FoldableCommentView)holder.getView(R.id.text_comment);
            ImageView avatarView = (ImageView) holder.getView(R.id.image_avatar);
            ImageView likeImageView = (ImageView) holder.getView(R.id.image_like);
            ImageView replyImageView = (ImageView) holder.getView(R.id.image_comment);
            TextView nameView = (TextView) holder.getView(R.id.text_name);
            TextView timeView = (TextView) holder.getView(R.id.text_update_time);
            TextView likeNumView = (TextView) holder.getView(R.id.text_like_num);
            View delView = holder.getView(R.id.view_delete);

            // 聚焦的评论高亮显示
            if (comment.isFocusItem) {
                holder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.fx_light_yellow_color));
            } else {
                // The background is cleared explicitly for non-focused items; otherwise a recycled
                // row could keep the highlight of a focused one.
                holder.itemView.setBackgroundColor(0);
            }

            final Comment comment1 = comment.comment;

            commentView.setLinkTextColor(ResourceUtil.getResources().getColor(R.color.fx_link_text_color));
            // URLs are auto-linked only when the comment's publish_url_status flag is true. A mask
            // of 0 turns auto-linking off on rows reused from linked comments.
            commentView.setAutoLinkMask(comment1.publish_url_status ? Linkify.WEB_URLS : 0);
            commentView.setTextColor(Color.parseColor("#222222"));
            commentView.setFromVisible(false);
            commentView.setFromToTextStyleBold(true);
            commentView.setCommentDetail(comment1);

            // The avatar corners are rounded with a 25dp radius, converted to pixels.
            ImageUtil.loadWithRadius(context, comment1.user.image_url, avatarView, DensityUtil.dpToPx(25.0F));
            nameView.setText(comment1.user.nick_name);
            timeView.setText(comment1.create_time);
            likeNumView.setText(Integer.toString(comment1.liked_num));

            int likeRes = R.drawable.fx_ic_like_empty;
            if (comment1.liked_status) {
                likeRes = R.drawable.fx_ic_like_fill;
            }
            likeImageView.setImageResource(likeRes);

            // decide delView visible
            delView.setVisibility(comment1.auth_staus ? View.VISIBLE : View.GONE);

            // Listeners are reattached on every bind and read the holder's adapter position when
            // clicked, not when bound. They therefore report the row's current position even after
            // items above it were inserted or removed.
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked on each click rather than at bind time, so a user who logs
                    // in later can act without the list being rebound. When not logged in, no
                    // event is sent and requireLogin starts the login flow.
                    if (ServiceLocator.getNetworkService().isLoggedIn()) {
                        dispatchItemEvent(3, holder.getAdapterPosition(), comment);
                    } else {
                        requireLogin();
                    }
                }
            });
            likeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ServiceLocator.getNetworkService().isLoggedIn()) {
                        dispatchItemEvent(1, holder.getAdapterPosition(), comment);
                    } else {
                        requireLogin();
                    }
                }
            });
            replyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ServiceLocator.getNetworkService().isLoggedIn()) {
                        dispatchItemEvent(2, holder.getAdapterPosition(), comment);
                    } else {
                        requireLogin();
                    }

                }
            });
        }
    }

    /**
     * Uses the Context given to the constructor, not the clicked view's context.
     */
    private void requireLogin() {
        ServiceLocator.getNetworkService().login(context);
    }
}
