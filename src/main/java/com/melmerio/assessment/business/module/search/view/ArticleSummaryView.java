/*
 * Shows the article section of a search result: a top bar with view-all and post-edit buttons, a
 * content area holding an ArticleScrollView, and an empty state. setArticles stores the
 * ArticleInfo, switches which parts are visible, then passes the data on to the scroll view. The
 * three click listeners read the stored articleInfo at click time, so they use the latest data.
 * They open either the post list or the post editor for its category_id.
 */
package com.melmerio.assessment.business.module.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.product.model.ArticleInfo;
import com.melmerio.assessment.view.BaseCustomView;

public class ArticleSummaryView extends BaseCustomView {

    private View viewAllButton;
    private View postEditView;
    private View topLayout;
    private View contentLayout;
    private View emptyView;
    private ArticleScrollView scrollView;
    private View dividerView;
    private View emptyTextView;

    /**
     * The last non-null ArticleInfo given to setArticles; every click handler reads category_id
     * from it, so clicks depend on setArticles having run first.
     */
    private ArticleInfo articleInfo;

    public ArticleSummaryView(Context context) {
        super(context);
    }

    public ArticleSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray ta) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_article_summary_view;
    }

    /**
     * Looks up the child views in the inflated layout and attaches the click handlers; the
     * empty-state text and the post-edit button lead to the same editor.
     */
    @Override
    protected void initData(Context context, View view) {
        viewAllButton = view.findViewById(R.id.view_article_all);
        postEditView = view.findViewById(R.id.view_post_edit);
        topLayout = view.findViewById(R.id.layout_top);
        contentLayout = view.findViewById(R.id.layout_content);
        emptyView = view.findViewById(R.id.view_empty);
        dividerView = view.findViewById(R.id.divider);
        emptyTextView = view.findViewById(R.id.text_empty);


        scrollView = view.findViewById(R.id.article_scroll_view);

        emptyTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostEdit(articleInfo.category_id);
            }
        });

        postEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostEdit(articleInfo.category_id);
            }
        });

        viewAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostList(articleInfo.category_id);
            }
        });
    }

    /**
     * A null argument is ignored and keeps the previous state. A null or empty list shows only the
     * empty view. One article hides the divider and the view-all button. Two or more show them:
     * with three articles, all three cards plus view-all appear.
     */
    public void setArticles(ArticleInfo articleInfo) {
        if (articleInfo != null) {
            this.articleInfo = articleInfo;
            if (articleInfo.article_list == null || articleInfo.article_list.isEmpty()) {
                topLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                postEditView.setVisibility(View.GONE);

            } else {
                postEditView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);


                if (articleInfo.article_list.size() == 1) {
                    dividerView.setVisibility(View.GONE);
                    viewAllButton.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                    viewAllButton.setVisibility(View.VISIBLE);
                }
                scrollView.setArticles(articleInfo);
            }
        }
    }

    /**
     * Opens the post list route with the category under key id; -1 and 101 are passed to
     * PageRouter as given.
     */
    private void openPostList(String category_id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", category_id);
        PageRouter.getInstance().open(getContext(), "FXPostList", bundle, -1, 101);
    }

    /**
     * Opens the editor route with the category as extra_project_id and editing off, then sets a
     * bottom-in enter animation; the cast requires this view's context to be an Activity.
     */
    private void openPostEdit(String category_id) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_project_id", category_id);
        bundle.putBoolean("extra_is_editable", false);
        PageRouter.getInstance().open(getContext(), "FXNGPostEdit", bundle, -1, 102);
        ((Activity) getContext()).overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
    }
}
