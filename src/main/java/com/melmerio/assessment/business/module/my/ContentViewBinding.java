package com.melmerio.assessment.business.module.my;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

/**
 * Sets a VHContent holder's left image and text views from source by their resource ids.
 */
public class ContentViewBinding<T extends FXMyAdapter5.VHContent> implements Unbinder {

    protected T target;

    public ContentViewBinding(T target, butterknife.a.b finder, Object source) {
        this.target = target;

        target.left = finder.a(source, R.id.view_left, "field 'left'", ImageView.class);
        target.text = finder.a(source, R.id.view_text, "field 'text'", TextView.class);
    }
}
