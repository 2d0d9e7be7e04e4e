/*
 * Binds an FXTestUserAdapter.VHItem by creating a VHItemBinding, which fills the holder's image
 * and name views from the source and can later clear them.
 */
package com.melmerio.assessment.business.module.test.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FXTestUserAdapter$VHItem_ViewBinder implements ViewBinder<FXTestUserAdapter.VHItem> {
    @Override
    public Unbinder bind(Finder finder, FXTestUserAdapter.VHItem target, Object source) {
        return new VHItemBinding<>(target, finder, source);
    }
}
