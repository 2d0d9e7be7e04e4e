/*
 * Binds article (topic) rows of a group feed, handling only the article's own part: the title, the
 * cover image, opening the article page and deleting it. FeedItemDelegate.bindViewHolder binds the
 * shared header, like and comment parts first and calls bindContent last. Deleting runs in three
 * steps. The delete view's click opens confirmDelete. Its positive button calls deleteArticle. On
 * success, that removes the matching row from FeedAdapter's data and redraws the list.
 */
package com.melmerio.assessment.business.module.group.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.group.FXGroupActivity;
import com.melmerio.assessment.business.module.group.model.DelArticleModel;
import com.melmerio.assessment.business.module.group.model.FeedModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.JoinUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;

public class ArticleFeedAdapter extends FeedItemDelegate {

    /**
     * The group this feed belongs to, passed to the article page and joined with the topic id to
     * form its analysis id.
     */
    private String groupId;

    public ArticleFeedAdapter(Context context, FeedAdapter feedAdapter, String groupId) {
        super(context, feedAdapter);
        this.groupId = groupId;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fx_group_item_article;
    }

    @Override
    protected void bindContent(final BaseViewHolder holder, final FeedModel.FeedResponse item) {

        final FeedModel.FeedResponse.Topic topic = item.topic;

        // With no topic, nothing here is bound. Because holders are reused, these views keep
        // whatever an earlier bind gave them.
        if (topic != null) {

            View layoutContent = holder.getView(R.id.layout_content);
            View viewDelete = holder.getView(R.id.view_delete);
            ImageView articleCover = holder.getView(R.id.image_article_cover);
            TextView articleTitle = holder.getView(R.id.text_article_title);
            articleTitle.setText(topic.title);
            // A view reports width 0 until it has been laid out, so a freshly created holder falls
            // back to the load without a size query. A holder that was measured earlier gets an
            // image requested at its actual width.
            if (articleCover.getWidth() > 0) {
                ImageHunter.with(getContext())
                        .load(topic.image_url)
                        .query(articleCover.getWidth(), true)
                        .placeholder(R.drawable.fx_group_link_default)
                        .into(articleCover);
            } else {
                ImageHunter.with(getContext())
                        .load(topic.image_url)
                        .placeholder(R.drawable.fx_group_link_default)
                        .into(articleCover);
            }
            layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Action code 2 is reported before the detail page opens. The position is read
                    // when the click happens, not when the row was bound, so it stays correct
                    // after rows above are added or removed.
                    getFeedAdapter().notifyItemAction(
                            2,
                            holder.getAdapterPosition(),
                            item,
                            null
                    );
                    openArticleDetail(topic);
                }
            });
            // The delete view shows only when someone is logged in, the row has a creator, and the
            // current user id equals that creator's user_id. Every other case hides it.
            if (ServiceLocator.getNetworkService().isLogin()) {
                if (item.create_user != null) {
                    if (ServiceLocator.getNetworkService().getUserId().equals(item.create_user.user_id)) {
                        viewDelete.setVisibility(View.VISIBLE);
                    } else {
                        viewDelete.setVisibility(View.GONE);
                    }
                } else {
                    viewDelete.setVisibility(View.GONE);
                }
            } else {
                viewDelete.setVisibility(View.GONE);
            }
            // Login is checked again on click, because the login state can change after the row
            // was bound.
            viewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ServiceLocator.getNetworkService().isLogin()) {
                        confirmDelete(item.topic.topic_id);
                    } else {
                        gotoLogin();
                    }
                }
            });
        }
    }


    /**
     * Sends the delete request. On success it scans the adapter's live data for the first topic
     * row whose topic_id matches, removes it and redraws the whole list. The break ends the loop
     * right after the removal, so the loop never steps on in a list it has just changed.
     */
    private void deleteArticle(final String id) {
        DelArticleModel.Request request = new DelArticleModel.Request();
        request.topic_id = id;
        ServiceLocator.getHttpService().request(request, new Callback.EmptyCallback<DelArticleModel.Response>() {

            @Override
            public void onSuccess(DelArticleModel.Response data) {
                super.onSuccess(data);
                List<FeedModel.FeedResponse> list = getFeedAdapter().getData();
                for (FeedModel.FeedResponse item : list) {
                    if (item.isTopicType() && item.topic != null) {
                        if (id.equals(item.topic.topic_id)) {
                            list.remove(item);
                            getFeedAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }

            @Override
            public void onFail(ErrorInfo error) {
                // On failure, only the base callback runs. The list is left as it was.
                super.onFail(error);
            }
        });
    }

    /**
     * Shows the dialog, then sets its title and positive action. Confirming sends the delete and
     * closes the dialog. No other button action is set here.
     */
    private void confirmDelete(final String id) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getContext());
        dialog.show();
        dialog.setTitle("确定要删除吗？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteArticle(id);
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the in-app web page "FXWebView" at the topic's detail_url with sharing enabled. It
     * passes FXGroupActivity.REQUEST_WEB_ARTICLE_DETAIL as the request code so the result can be
     * matched to this screen.
     */
    private void openArticleDetail(FeedModel.FeedResponse.Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        bundle.putString("topic_id", topic.topic_id);
        bundle.putString("share_ifr", "group_topic");
        bundle.putString("url", topic.detail_url);
        bundle.putString("extra_analysis_id", JoinUtil.join(groupId, topic.topic_id));
        bundle.putBoolean("is_need_share", true);
        PageRouter.getInstance().open(getContext(), "FXWebView", bundle, -1, FXGroupActivity.REQUEST_WEB_ARTICLE_DETAIL);

    }
}
