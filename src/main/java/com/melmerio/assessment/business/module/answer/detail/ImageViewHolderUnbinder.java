/*
 * Fills a VHImage holder's image field from the item view and clears it again on unbind. The
 * constructor binds at once. unbind may run only once, as a second call finds target null and
 * throws IllegalStateException.
 */
package com.melmerio.assessment.business.module.answer.detail;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class ImageViewHolderUnbinder<T extends FXAnswerDetailAdapter.VHImage> implements Unbinder {
    protected T target;

    public ImageViewHolderUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType fails if view_image is missing or is not an ImageView.
        target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.image = null;

        this.target = null;
    }
}
