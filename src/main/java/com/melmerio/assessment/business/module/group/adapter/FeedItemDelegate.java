/*
 * Base binder for feed rows. bindViewHolder fills the parts that trend and topic rows share: the
 * time, author, like state and comment list. It wires their listeners, most of them gated on
 * login, and then hands over to the subclass's bindContent. Comment-widget events go to
 * FeedAdapter.notifyItemAction with action codes 3 to 6. A like tap sends a request, stores the
 * server's count and status on the model, and redraws that row.
 */
package com.melmerio.assessment.business.module.group.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.model.Comment;
import com.melmerio.assessment.business.base.model.LikeModel;
import com.melmerio.assessment.business.module.group.model.FeedModel;
import com.melmerio.assessment.business.module.group.widget.comment.FoldableCommentWidget;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.fenvolin.lib.log.Logger2;

import java.util.List;

public abstract class FeedItemDelegate implements AdapterItemBinder<FeedModel.FeedResponse, BaseViewHolder> {

    private static final int SIZE_60DP = DensityUtil.dip2px(60.0F);
    Logger2 logger = Logger2.getLoggerForClass(FeedItemDelegate.class);
    private Context context;
    private FeedAdapter feedAdapter;
    /**
     * These view fields are reassigned at the start of every bindViewHolder call. Between binds
     * they hold the views of whichever row was bound last, so the listeners below work through the
     * holder and item they capture instead.
     */
    private TextView textUpdateTime;
    private ImageView authorAvatar;
    private TextView authorName;
    private ImageView likeIcon;
    private TextView likeCount;
    private ImageView commentIcon;

    public FeedItemDelegate(Context context, FeedAdapter feedAdapter) {
        this.context = context;
        this.feedAdapter = feedAdapter;
    }

    @Override
    public int getLayoutId() {
        return getItemLayout();
    }

    protected abstract int getItemLayout();

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return null;
    }

    /**
     * Final, so subclasses customise rows only through getItemLayout and bindContent, and the
     * shared parts are always bound before bindContent runs.
     */
    @Override
    public final void bindViewHolder(final BaseViewHolder holder, final FeedModel.FeedResponse item) {
        textUpdateTime = holder.getView(R.id.text_update_time);
        authorAvatar = holder.getView(R.id.image_author_avatar);
        likeIcon = holder.getView(R.id.image_like);
        likeCount = holder.getView(R.id.text_like_num);
        commentIcon = holder.getView(R.id.image_comment);
        authorName = holder.getView(R.id.text_author_name);

        TextView textContent = holder.getView(R.id.text_content);

        int commentNum;

        final FeedModel.FeedResponse.Topic topic = item.topic;
        final FeedModel.FeedResponse.Trends trends = item.trend;
        // A topic-type item must have topic set, and a trend-type item must have trend set, or
        // these reads fail. An item of neither type gets a comment count of 0 and leaves the time
        // and like views as they were.
        if (item.isTopicType()) {
            commentNum = topic.comment_num;
            textContent.setVisibility(View.GONE);
            textUpdateTime.setText(topic.create_time);
            likeCount.setText(Integer.toString(topic.like_num));
            likeIcon.setImageResource(topic.like_status ?
                    R.drawable.fx_ic_like_fill : R.drawable.fx_ic_like_empty);
        } else if (item.isTrendType()) {
            commentNum = trends.comment_num;
            textContent.setVisibility(View.VISIBLE);
            textUpdateTime.setText(trends.create_time);
            likeCount.setText(Integer.toString(trends.like_num));
            likeIcon.setImageResource(trends.like_status ? R.drawable.fx_ic_like_fill
                    : R.drawable.fx_ic_like_empty);
        } else {
            commentNum = 0;
        }

        // With no creator, the avatar and name keep the values from an earlier bind of this
        // holder.
        if (item.create_user != null) {
            ImageUtil.loadWithRadius(context, item.create_user.image_url, authorAvatar, DensityUtil.dip2px(30.0F));
            authorName.setText(item.create_user.nick_name);
        }

        final FoldableCommentWidget commentWidget = holder.getView(R.id.widget_comment);
        commentWidget.setFoldLine(15);


        // When there are comments, the widget gets a 10dp top margin and 10dp padding. When there
        // are none, both go to 0, so the empty widget adds no gap.
        if (!CollectionUtil.isEmpty(item.comments)) {
            applyCommentSpacing(commentWidget);
        } else {
            resetCommentSpacing(commentWidget);
        }

        // append a local "more" placeholder when not all comments are loaded
        if (!CollectionUtil.isEmpty(item.comments) && commentNum > item.comments.size() && !hasLocalPlaceholder(item.comments)) {
            Comment comment = new Comment();
            comment.local_type = Comment.LOCAL_TYPE_OTHER;
            item.comments.add(comment);
        }
        commentWidget.setData(item.comments);
        commentWidget.setOnMoreListener(new FoldableCommentWidget.OnMoreListener() {
            @Override
            public void onMore() {
                // "More comments" is reported as action 4 for trends and 5 for topics. Any other
                // type reports nothing.
                if (item.isTrendType()) {
                    getFeedAdapter().notifyItemAction(
                            4,
                            holder.getAdapterPosition(),
                            item,
                            null
                    );
                } else if (item.isTopicType()) {
                    getFeedAdapter().notifyItemAction(
                            5,
                            holder.getAdapterPosition(),
                            item,
                            null
                    );
                }
            }
        });

        commentWidget.setOnReplyListener(new FoldableCommentWidget.OnReplyListener() {
            @Override
            public void onReply(final int scrollY, Comment comment) {
                logger.debug("comment-debug scrollY=" + scrollY);
                // Replying needs a login. The bundle always carries scrollY, carries the comment
                // only when one was given, and is reported as action 3.
                if (ServiceLocator.getNetworkService().isLogin()) {
                    Bundle bundle = new Bundle();
                    if (comment != null) {
                        bundle.putSerializable("comment", comment);
                    }
                    bundle.putInt("scrollY", scrollY);
                    getFeedAdapter().notifyItemAction(
                            3,
                            holder.getAdapterPosition(),
                            item,
                            bundle
                    );
                } else {
                    gotoLogin();
                }
            }
        });

        commentWidget.setOnFoldSpanListener(new FoldableCommentWidget.OnFoldSpanListener() {
            @Override
            public void onFold(boolean isExpand) {
                // Action 6 is reported on both expand and collapse; isExpand is not passed on.
                getFeedAdapter().notifyItemAction(
                        6,
                        holder.getAdapterPosition(),
                        item,
                        null
                );
            }
        });

        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logger.debug("comment-debug " + String.valueOf(commentWidget));
                if (ServiceLocator.getNetworkService().isLogin()) {
                    commentWidget.replyAtScrollPosition();
                } else {
                    gotoLogin();
                }
            }
        });

        // Liking needs a login. Without one, the login flow starts instead of the request.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ServiceLocator.getNetworkService().isLogin()) {
                    sendLikeRequest(holder, item);
                } else {
                    gotoLogin();
                }
            }
        });

        // Runs last, so the subclass sees the shared views already bound and can override them.
        bindContent(holder, item);
    }

    /**
     * 绑定动态或话题各自的内容
     */
    protected abstract void bindContent(BaseViewHolder holder, FeedModel.FeedResponse item);

    /**
     * Returns true at the first LOCAL_TYPE_OTHER comment and false for an empty list.
     */
    public boolean hasLocalPlaceholder(List<Comment> commments) {
        for (Comment comment : commments) {
            if (comment.local_type == Comment.LOCAL_TYPE_OTHER) {
                return true;
            }
        }
        return false;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * action_type is "2" when the content is already liked and "1" otherwise. to_member_id is set
     * only when there is a creator. If the item is neither type, or its content object is null,
     * the request is still sent with no content_id or action_type.
     */
    private void sendLikeRequest(final BaseViewHolder holder, final FeedModel.FeedResponse model) {
        LikeModel.Request request = new LikeModel.Request();
        if (model.create_user != null) {
            request.to_member_id = model.create_user.member_id;
        }
        request.feed_type = Integer.toString(model.type);
        if (model.isTopicType() && model.topic != null) {
            request.content_id = model.topic.topic_id;
            request.action_type = model.topic.like_status ? Integer.toString(2) : Integer
                    .toString(1);
        } else if (model.isTrendType() && model.trend != null) {
            request.content_id = model.trend.trends_id;
            request.action_type = model.trend.like_status ? Integer.toString(2) : Integer
                    .toString(1);
        }
        // The model takes the server's liked_num and liked_status rather than changing the count
        // locally. The row is then redrawn at its current adapter position.
        ServiceLocator.getHttpService().request(request, new Callback.EmptyCallback<LikeModel.LikeResponse>() {
            @Override
            public void onSuccess(LikeModel.LikeResponse data) {
                super.onSuccess(data);
                if (model.isTopicType() && model.topic != null) {
                    model.topic.like_num = data.liked_num;
                    model.topic.like_status = data.liked_status;
                } else if (model.isTrendType() && model.trend != null) {
                    model.trend.like_num = data.liked_num;
                    model.trend.like_status = data.liked_status;
                }
                if (getFeedAdapter() != null) {
                    getFeedAdapter().notifyItemChanged(holder.getAdapterPosition());
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                // Failures are shown to the user as a toast with the error message.
                ToastUtil.show(error.getMessage());
            }
        });
    }

    public void gotoLogin() {
        ServiceLocator.getNetworkService().login(getContext());
    }

    /**
     * The cast requires the widget's layout params to be LinearLayout.LayoutParams.
     */
    private void applyCommentSpacing(FoldableCommentWidget commentWidget) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentWidget.getLayoutParams();
        int space = DensityUtil.dip2px(10.0F);
        layoutParams.topMargin = space;
        commentWidget.setPadding(space, space, space, space);
        commentWidget.setLayoutParams(layoutParams);
    }

    /**
     * Clears the margin and padding set by applyCommentSpacing, so a reused holder does not keep
     * them.
     */
    private void resetCommentSpacing(FoldableCommentWidget commentWidget) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentWidget.getLayoutParams();
        int space = 0;
        layoutParams.topMargin = space;
        commentWidget.setPadding(space, space, space, space);
        commentWidget.setLayoutParams(layoutParams);
    }

    protected FeedAdapter getFeedAdapter() {
        return feedAdapter;
    }
}
