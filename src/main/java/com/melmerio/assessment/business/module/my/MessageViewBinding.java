/*
 * Binds a message holder's view_badge view into its badge field as a BadgeView. unbind clears that
 * field and then the holder reference.
 */
package com.melmerio.assessment.business.module.my;

import butterknife.Unbinder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BadgeView;

public class MessageViewBinding<T extends FXMyAdapter5.VHMessage> implements Unbinder {

    protected T target;

    public MessageViewBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        target.badge = finder.findRequiredViewAsType(source, R.id.view_badge, "field 'badge'", BadgeView.class);
    }

    @Override
    public void unbind() {
        target.badge = null;
        target = null;
    }
}
