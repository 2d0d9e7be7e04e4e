/*
 * Hands ButterKnife a binder for FXProductListActivity_174 by returning a new
 * ProductListViewBinding over the target, finder and source.
 */
package com.melmerio.assessment.business.module.search.product;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butterknife bind view to component
 */
final public class FXProductListActivity_174_ViewBinder implements ViewBinder<FXProductListActivity_174> {

    @Override
    public Unbinder bind(Finder finder, FXProductListActivity_174 target, Object source) {
        return new ProductListViewBinding<>(target, finder, source);
    }

}
