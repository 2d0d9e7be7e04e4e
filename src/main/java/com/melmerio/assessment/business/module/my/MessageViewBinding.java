package com.melmerio.assessment.business.module.my;

import butterknife.Unbinder;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BadgeView;

/**
 * Sets a VHMessage holder's badge view from source by its resource id.
 */
public class MessageViewBinding<T extends FXMyAdapter5.VHMessage> implements Unbinder {

    protected T target;

    public MessageViewBinding(T target, butterknife.a.b finder, Object source) {
        this.target = target;

        target.badge = finder.a(source, R.id.view_badge, "field 'badge'", BadgeView.class);
    }

}
