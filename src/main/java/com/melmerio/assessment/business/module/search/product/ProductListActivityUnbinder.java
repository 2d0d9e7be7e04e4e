/*
 * Binds a fixed set of views of an FXProductListActivity_171 or subclass by looking each id up in
 * the source through ButterKnife's Finder and storing it in the matching target field, then clears
 * those fields on unbind. The constructor does all binding, and unbind may run only once per
 * instance.
 */
package com.melmerio.assessment.business.module.search.product;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.view.ArticleSummaryView;
import com.melmerio.assessment.business.module.search.view.QuestionSummaryView;

/**
 * Binds the views of FXProductListActivity_171
 */
public class ProductListActivityUnbinder<T extends FXProductListActivity_171> implements Unbinder {

    /**
     * Held until unbind and set to null afterwards, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Every lookup is required: ButterKnife's findRequired methods throw if the id is absent from
     * the source, and the quoted field name goes into that error message.
     */
    public ProductListActivityUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        // Calls without a class argument store the view as found; the AsType calls cast it to
        // TextView, HorizontalScrollView, LinearLayout, AppBarLayout, RecyclerView or one of the
        // summary view types.
        target.view_search = finder.findRequiredView(source, R.id.view_search, "field 'view_search'");
        target.view_share = finder.findRequiredView(source, R.id.view_share, "field 'view_share'");
        target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
        target.text_title = finder.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
        target.text_product_count = finder.findRequiredViewAsType(source, R.id.text_product_count, "field 'text_product_count'", TextView.class);
        target.layout_filter = finder.findRequiredView(source, R.id.layout_filter, "field 'layout_filter'");
        target.view_filter = finder.findRequiredView(source, R.id.view_filter, "field 'view_filter'");
        target.horizontal_layout = finder.findRequiredViewAsType(source, R.id.horizontal_layout, "field 'horizontal_layout'", HorizontalScrollView.class);
        target.layout_selected_tags = finder.findRequiredViewAsType(source, R.id.layout_selected_tags, "field 'layout_selected_tags'", LinearLayout.class);
        target.appbar_layout = finder.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbar_layout'", AppBarLayout.class);
        target.recycler = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.article_summary_view = finder.findRequiredViewAsType(source, R.id.article_summary_view, "field 'article_summary_view'", ArticleSummaryView.class);
        target.question_summary_view = finder.findRequiredViewAsType(source, R.id.question_summary_view, "field 'question_summary_view'", QuestionSummaryView.class);
        target.layout_related_category = finder.findRequiredView(source, R.id.layout_related_category, "field 'layout_related_category'");
        target.arrow_right = finder.findRequiredView(source, R.id.arrow_right, "field 'arrow_right'");
        target.text_related_category_1 = finder.findRequiredViewAsType(source, R.id.text_related_category_1, "field 'text_related_category_1'", TextView.class);
        target.text_related_category_2 = finder.findRequiredViewAsType(source, R.id.text_related_category_2, "field 'text_related_category_2'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws IllegalStateException rather than
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls every field the constructor bound, so the activity holds none of these views after
        // unbinding.
        target.view_search = null;
        target.view_share = null;
        target.divider = null;
        target.text_title = null;
        target.text_product_count = null;
        target.layout_filter = null;
        target.view_filter = null;
        target.horizontal_layout = null;
        target.layout_selected_tags = null;
        target.appbar_layout = null;
        target.recycler = null;
        target.article_summary_view = null;
        target.question_summary_view = null;
        target.layout_related_category = null;
        target.arrow_right = null;
        target.text_related_category_1 = null;
        target.text_related_category_2 = null;

        // Cleared last, marking this unbinder as used.
        this.target = null;
    }

}
