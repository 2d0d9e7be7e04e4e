/*
 * Shows up to three article cards in a horizontally scrolling row, built from an ArticleInfo.
 * setArticles clears the inner LinearLayout and calls addArticleView once per card. Each card gets
 * its title, the backup image URL at the same index, and a click handler that opens the article's
 * detail URL in the web page route. A single article is stretched to the full width with
 * fill-viewport on. Several articles use fixed 220 by 80 dp cards with 15 dp gaps between them.
 */
package com.melmerio.assessment.business.module.search.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.product.model.ArticleInfo;
import com.melmerio.assessment.util.DensityUtil;
import com.qualator.lib.imagehunter.ImageHunter;

public class ArticleScrollView extends HorizontalScrollView {

    /**
     * Gap between cards in pixels, from 15 dp, computed once for the class and used as the left
     * margin of every card after the first.
     */
    private static final int itemMargin = DensityUtil.dp2px(15f);

    /**
     * The scroll view's only child; every card is added to and removed from this container.
     */
    private LinearLayout articleContainer;

    public ArticleScrollView(Context context) {
        super(context);
        initViews();
    }

    public ArticleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ArticleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Every constructor calls this, so articleContainer exists before any setArticles call.
     */
    private void initViews() {
        this.setHorizontalScrollBarEnabled(false);
        articleContainer = new LinearLayout(getContext());
        articleContainer.setOrientation(LinearLayout.HORIZONTAL);

        this.addView(articleContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Expects a non-null articleInfo. A null or empty list returns early and leaves the current
     * cards in place. With five articles the loop adds indices 0, 1 and 2 only.
     */
    public void setArticles(ArticleInfo articleInfo) {
        if (articleInfo.article_list != null && !articleInfo.article_list.isEmpty()) {
            articleContainer.removeAllViews();
            if (articleInfo.article_list.size() == 1) {
                this.setFillViewport(true);
                addArticleView(articleInfo, true, 0);
            } else {
                this.setFillViewport(false);
                for (int i = 0; i < Math.min(3, articleInfo.article_list.size()); i++) {
                    addArticleView(articleInfo, false, i);
                }
            }
        }
    }

    private void addArticleView(final ArticleInfo articleInfo, boolean isSingle, int index) {
        final ArticleInfo.Article article = articleInfo.article_list.get(index);
        // The card is inflated without a parent, so it has no layout params until addView gives it
        // the container's defaults; the cast further down depends on this order.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fx_layout_article_summary, null, false);
        ImageView image = view.findViewById(R.id.image);
        TextView text = view.findViewById(R.id.text);


        text.setText(article.title);

        // Image URLs are matched to articles by index; a missing or shorter backup list falls back
        // to a load with the same placeholder and error colors.
        if (articleInfo.bak_img_urls != null && articleInfo.bak_img_urls.size() > index) {
            ImageHunter.with(getContext()).load(articleInfo.bak_img_urls.get(index)).error(R.color.fx_color_EEEEEE).placeholder(R.color.fx_color_EEEEEE).into(image);

        } else {
            ImageHunter.with(getContext()).load("").error(R.color.fx_color_EEEEEE).placeholder(R.color.fx_color_EEEEEE).into(image);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(article.detail_url);
            }
        });
        articleContainer.addView(view);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.NO_GRAVITY;
        if (isSingle) {

            // Fills the container, which fill-viewport stretches to the scroll view's inner width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DensityUtil.dp2px(120f);

        } else {
            // Several cards: each is a fixed 220 by 80 dp, and with fill-viewport off the row can
            // grow wider than the view and scroll.
            params.width = DensityUtil.dp2px(220f);
            params.height = DensityUtil.dp2px(80f);

            if (index > 0) {
                params.leftMargin = itemMargin;
            }
        }


    }

    /**
     * Routes to the web page with the article URL and a share flag; the trailing -1 and 100 are
     * passed to PageRouter as given.
     */
    private void openArticle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is_need_share", true);
        PageRouter.getInstance().open(getContext(), "FXWebView", bundle, -1, 100);
    }
}
