/*
 * Binds a text holder's view_text view into its text field as a TextView. unbind clears that field
 * and then drops the holder reference.
 */
package com.melmerio.assessment.business.module.my;

import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class TextViewBinding<T extends FXMyAdapter5.VHText> implements Unbinder {

    protected T target;

    public TextViewBinding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        target.text = finder.findRequiredViewAsType(source, R.id.view_text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        target.text = null;
        target = null;
    }
}
