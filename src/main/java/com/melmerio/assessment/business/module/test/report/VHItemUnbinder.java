/*
 * Looks up the image, name and description views of a VHItem row by id and assigns them to the
 * holder's fields. findRequiredViewAsType throws if a view is missing or has another type. The
 * descriptions are passed along for that error message.
 */
package com.melmerio.assessment.business.module.test.report;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHItemUnbinder<T extends FXTestReportAdapter.VHItem> implements Unbinder {
    protected T target;

    public VHItemUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
        target.name = finder.findRequiredViewAsType(source, R.id.view_name, "field 'name'", TextView.class);
        target.des = finder.findRequiredViewAsType(source, R.id.view_des, "field 'des'", TextView.class);
    }

    @Override
    public void unbind() {
        // Releases only the holder reference; the holder's view fields keep their values.
        target = null;
    }
}
