/*
 * Binds an ArticleSummaryModel row: a header with a total-count link, up to three article entries
 * built in code, and an empty state shown when the article list is null or empty. Each bind
 * rewires every click handler from the row's ArticleInfo. The three private openers route through
 * PageRouter and read the parent SearchAdapter's context when the click happens.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.adapter.model.ArticleSummaryModel;
import com.melmerio.assessment.business.module.search.product.model.ArticleInfo;
import com.melmerio.assessment.business.module.search.product.view.ArticleSummaryItemView;

public class ArticleSummaryAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    /**
     * Owning adapter. It supplies the Context for the item views created in code and for page
     * navigation.
     */
    private SearchAdapter parent;

    public ArticleSummaryAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_item_article_summary;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MultiItemEntity item) {
        if (item instanceof ArticleSummaryModel) {
            ArticleSummaryModel model = (ArticleSummaryModel) item;
            final ArticleInfo articleInfo = model.articleInfo;

            // When articleInfo is null nothing is touched, so a recycled holder keeps whatever the
            // previous row left in it.
            if (articleInfo != null) {
                TextView articleAll = (TextView) viewHolder.getView(R.id.view_article_all);
                View postEdit = viewHolder.getView(R.id.view_post_edit);
                View viewEmpty = viewHolder.getView(R.id.view_empty);
                View layoutTop = viewHolder.getView(R.id.layout_top);
                LinearLayout layoutContent = (LinearLayout) viewHolder.getView(R.id.layout_content);

                View textEmpty = viewHolder.getView(R.id.text_empty);
                // The empty-state text and the post-edit button open the same page, using the
                // category id captured at bind time.
                textEmpty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPostEdit(articleInfo.category_id);
                    }
                });
                postEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPostEdit(articleInfo.category_id);
                    }
                });

                articleAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPostList(articleInfo.category_id);
                    }
                });
                // The count label is set on every bind, even when the branches below hide the
                // view.
                articleAll.setText("共" + articleInfo.article_num + "篇");

                // A null or empty list shows only the empty view. The count link is hidden as
                // well, even if article_num is positive.
                if ((articleInfo.article_list == null) || (articleInfo.article_list.isEmpty())) {
                    layoutTop.setVisibility(View.GONE);
                    articleAll.setVisibility(View.GONE);
                    layoutContent.setVisibility(View.GONE);
                    viewEmpty.setVisibility(View.VISIBLE);
                    postEdit.setVisibility(View.GONE);
                } else {
                    postEdit.setVisibility(View.VISIBLE);
                    viewEmpty.setVisibility(View.GONE);
                    layoutTop.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.VISIBLE);

                    // At most three articles are listed inline
                    int count = Math.min(3, articleInfo.article_list.size());
                    // Visibility follows the total article_num, not the list size. With
                    // article_num 5 and a two-element list, two entries show and the link is
                    // visible. With article_num 3, the link is hidden.
                    if (articleInfo.article_num <= 3) {
                        articleAll.setVisibility(View.GONE);
                    } else {
                        articleAll.setVisibility(View.VISIBLE);
                    }

                    // Clearing is required because holders are recycled; without it, entries from
                    // a previously bound row would pile up ahead of the new ones.
                    layoutContent.removeAllViews();
                    for (int i = 0; i < count; i++) {
                        final ArticleInfo.Article article = articleInfo.article_list.get(i);
                        // Each entry view is created anew on every bind with the parent's context.
                        ArticleSummaryItemView itemView = new ArticleSummaryItemView(parent.getContext());
                        itemView.setLabel(article.type_desc);
                        itemView.setTitle(article.title);
                        layoutContent.addView(itemView);
                        // Each entry captures its own article, so a click opens that article's
                        // detail_url in the web page.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openWebView(article.detail_url);
                            }
                        });
                    }
                }
            }
        }
    }

    private void openWebView(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is_need_share", true);
        PageRouter.getInstance().open(parent.getContext(), "FXWebView", bundle, -1, 100);
    }

    private void openPostList(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        PageRouter.getInstance().open(parent.getContext(), "FXPostList", bundle, -1, 101);
    }

    /**
     * parent.getContext() must be an Activity, or the cast below throws ClassCastException. The
     * transition is applied right after open so it animates the page just started.
     */
    private void openPostEdit(String projectId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_project_id", projectId);
        bundle.putBoolean("extra_is_editable", false);
        PageRouter.getInstance().open(parent.getContext(), "FXNGPostEdit", bundle, -1, 102);
        ((Activity) parent.getContext()).overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
    }
}
