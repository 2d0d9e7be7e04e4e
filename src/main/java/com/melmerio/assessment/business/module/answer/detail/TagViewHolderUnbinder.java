/*
 * Fills a VHTag holder's text field from the item view and clears it again on unbind. The
 * constructor binds at once. unbind may run only once, as a second call finds target null and
 * throws IllegalStateException.
 */
package com.melmerio.assessment.business.module.answer.detail;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class TagViewHolderUnbinder<T extends FXAnswerDetailAdapter.VHTag> implements Unbinder {
    protected T target;

    public TagViewHolderUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType fails if view_text is missing or is not a TextView.
        target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.text = null;

        this.target = null;
    }
}
