/*
 * Binds a header holder's view_avatar image and view_name text into its avatar and name fields.
 * unbind clears both fields and releases the holder, so the holder no longer keeps the views.
 */
package com.melmerio.assessment.business.module.my;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class HeaderViewBinding<T extends FXMyAdapter5.VHHeader> implements Unbinder {

    protected T target;

    public HeaderViewBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        // The bind fails with the field name if view_avatar is missing or is not an ImageView.
        target.avatar = finder.findRequiredViewAsType(source, R.id.view_avatar, "field 'avatar'", ImageView.class);
        target.name = finder.findRequiredViewAsType(source, R.id.view_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        target.avatar = null;
        target.name = null;
        target = null;
    }
}
