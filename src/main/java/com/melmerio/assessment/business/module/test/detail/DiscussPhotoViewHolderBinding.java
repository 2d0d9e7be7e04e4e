/*
 * Attaches the image and divider views found in source to a discussion photo view holder, and
 * detaches them again in unbind, which may run only once.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class DiscussPhotoViewHolderBinding<T extends FXTestDetailDiscussPhotoAdapter.VHItem> implements Unbinder {

    protected T target;

    public DiscussPhotoViewHolderBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
        target.divider = finder.findRequiredView(source, R.id.view_divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.image = null;
        target.divider = null;

        this.target = null;
    }
}
