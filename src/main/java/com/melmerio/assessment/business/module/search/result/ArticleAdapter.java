/*
 * Binds article search results into list rows. The title and abstract go through highlight, which
 * colours each keyword given to setKeywords; keywords set later only affect rows bound afterwards.
 * The cover image is shown rounded only when a URL exists. Tapping a row opens the article's
 * detail URL through PageRouter. convert casts every item to an Article, so only articles may be
 * added.
 */
package com.melmerio.assessment.business.module.search.result;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.LoadMoreQuickAdapter;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.result.model.FXSearchResultModel;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;

import java.util.List;

public class ArticleAdapter extends LoadMoreQuickAdapter {
    private Context context;
    private List<String> keywords;

    public ArticleAdapter(Context ctx) {
        super(R.layout.fx_search_item_article_list);
        this.context = ctx;
    }

    protected void bindArticle(BaseViewHolder helper, final FXSearchResultModel.Article article) {
        ImageView imageView = helper.getView(R.id.image_cover);
        TextView name = helper.getView(R.id.name);
        TextView content = helper.getView(R.id.content);

        name.setText(highlight(article.title));
        content.setText(highlight(article.article_abstract));
        // Recycled rows may have been hidden for an earlier article, so the else branch must make
        // the image visible again.
        if (TextUtils.isEmpty(article.image_url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageUtil.loadRounded(context, article.image_url, R.drawable.fx_image_placeholder_medium, DensityUtil.dp2px(4.0F),
                    imageView);
        }
        // The listener is set again on each bind so that it captures the article of the current
        // row.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", article.detail_url);
                PageRouter.getInstance().open(context, "FXWebView", bundle);
            }
        });
    }

    /**
     * With no keywords, the text comes back unstyled. Each non-empty key no longer than the text
     * is coloured at every non-overlapping match, and each search starts at the end of the
     * previous match. For example, "aaa" with the key "aa" is coloured only over [0,2).
     */
    public Spannable highlight(String text) {
        if (!CollectionUtil.isEmpty(keywords)) {
            SpannableStringBuilder ss = new SpannableStringBuilder(text);
            for (String key : keywords) {
                if (!key.isEmpty() && text.length() >= key.length()) {
                    if (text.length() != key.length()) {
                        int index = -1;
                        index = text.indexOf(key, 0);
                        while (index >= 0 && index + key.length() <= text.length()) {
                            setHighlightSpan(ss, index, index + key.length());
                            index = text.indexOf(key, index + key.length());
                        }
                    } else {
                        // A key as long as the text returns a new builder at once. Spans from
                        // earlier keys are then dropped and later keys are never checked.
                        if (text.equals(key)) {
                            return setHighlightSpan(new SpannableStringBuilder(text), 0, key.length());
                        }
                    }
                }
            }
            return ss;
        } else {
            return new SpannableString(text);
        }
    }

    private Spannable setHighlightSpan(SpannableStringBuilder ss, int start, int end) {
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#e2001e")),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindArticle(helper, (FXSearchResultModel.Article) item);
    }

}
