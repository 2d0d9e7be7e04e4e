/*
 * Binding entry point for the product list activity: bind passes the target, finder and source to
 * a ProductListActivityUnbinder and returns it.
 */
package com.melmerio.assessment.business.module.search.product;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXProductListActivity_171_ViewBinder implements ViewBinder<FXProductListActivity_171> {
    @Override
    public Unbinder bind(Finder finder, FXProductListActivity_171 target, Object source) {
        return new ProductListActivityUnbinder<FXProductListActivity_171>(target, finder, source);
    }
}
