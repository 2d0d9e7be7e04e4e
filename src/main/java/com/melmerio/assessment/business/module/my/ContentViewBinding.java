/*
 * Binds a content holder's view_left image and view_text text views into its left and text fields.
 * unbind clears both fields and then drops the holder reference.
 */
package com.melmerio.assessment.business.module.my;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class ContentViewBinding<T extends FXMyAdapter5.VHContent> implements Unbinder {

    protected T target;

    public ContentViewBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming 'left' if view_left is missing or is
        // not an ImageView.
        target.left = finder.findRequiredViewAsType(source, R.id.view_left, "field 'left'", ImageView.class);
        target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        target.left = null;
        target.text = null;
        target = null;
    }
}
