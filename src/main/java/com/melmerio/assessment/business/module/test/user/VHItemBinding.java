/*
 * Fills a VHItem's image and name fields by view id from the given source, and clears them again
 * on unbind. findRequiredViewAsType requires each view to be present with the expected type.
 * unbind may run only once, because a second call finds item null and throws.
 */
package com.melmerio.assessment.business.module.test.user;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHItemBinding<T extends FXTestUserAdapter.VHItem> implements Unbinder {
    protected T item;


    public VHItemBinding(T target, Finder finder, Object source) {
        this.item = target;

        target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
        target.name = finder.findRequiredViewAsType(source, R.id.view_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.item;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.image = null;
        target.name = null;

        this.item = null;
    }
}
