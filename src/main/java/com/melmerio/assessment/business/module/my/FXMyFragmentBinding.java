/*
 * Binds a profile fragment's avatar, name, integral text, frame layout and message badge.
 * Debounced taps on the logout menu item go to onLoginOut, along with the tapped view. unbind
 * clears every bound field, detaches the logout listener and releases the fragment, and it can run
 * only once per binding.
 */
package com.melmerio.assessment.business.module.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BadgeView;

public class FXMyFragmentBinding<T extends FXMyFragment> implements Unbinder {

    protected T target;
    private View logoutView;

    public FXMyFragmentBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        target.image_avatar = finder.findRequiredViewAsType(source, R.id.image_avatar, "field 'image_avatar'", ImageView.class);
        target.text_name = finder.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
        target.text_integral = finder.findRequiredViewAsType(source, R.id.text_integral, "field 'text_integral'", TextView.class);
        // my_frame_layout must be a LinearLayout in the inflated view, or the bind fails.
        target.frame_layout = finder.findRequiredViewAsType(source, R.id.my_frame_layout, "field 'frame_layout'", LinearLayout.class);
        target.mMessageBadge = finder.findRequiredViewAsType(source, R.id.view_message_badge, "field 'mMessageBadge'", BadgeView.class);
        logoutView = finder.findRequiredView(source, R.id.text_menu_logout, "method 'onLoginOut'");
        logoutView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLoginOut(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws IllegalStateException rather than
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.image_avatar = null;
        target.text_name = null;
        target.text_integral = null;
        target.frame_layout = null;
        target.mMessageBadge = null;

        // Detaching the listener removes the view's link to the anonymous listener, which
        // references the fragment.
        logoutView.setOnClickListener(null);
        logoutView = null;

        this.target = null;
    }
}
