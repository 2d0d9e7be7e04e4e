/*
 * Binds a FXProductListActivity_174's view fields to its layout in the ButterKnife style. The
 * constructor looks up six required views in source through the Finder and writes them into the
 * target. unbind nulls those same fields and drops the target.
 */
package com.melmerio.assessment.business.module.search.product;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.product.view.FilterBarView;

public class ProductListViewBinding<T extends FXProductListActivity_174> implements Unbinder {
    protected T target;
    public ProductListViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredView fails when the id is absent from source. The quoted field name is what
        // the error message reports.
        target.title_bar = finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'");
        target.view_search = finder.findRequiredView(source, R.id.view_search, "field 'view_search'");
        target.view_share = finder.findRequiredView(source, R.id.view_share, "field 'view_share'");
        // The AsType lookups also cast the view to the given class, so a layout view of another
        // type fails here.
        target.text_title = finder.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
        target.view_filter_bar = finder.findRequiredViewAsType(source, R.id.view_filter_bar, "field 'view_filter_bar'",FilterBarView.class);
        target.recycler = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'",RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After the first unbind the target is null, so repeated calls do nothing.
        if (target == null) {
            return;
        }
        target.title_bar = null;
        target.view_search = null;
        target.view_share = null;
        target.text_title = null;
        target.view_filter_bar = null;
        target.recycler = null;
        this.target = null;
    }
}
