/*
 * Finds each view a VHItem needs in the given source and assigns it to the holder's fields, then
 * clears those fields again on unbind.
 */
package com.melmerio.assessment.business.module.survey.progress;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.ralvivan.library.widget.common.FollowableView;
import com.ralvivan.library.widget.common.banner.VerticalBannerView;

public class VHItemUnbinder<T extends FXSurveyProgressAdapter.VHItem> implements Unbinder {
    protected T target;

    public VHItemUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup is by id and expected type; the string names the field in the error the
        // finder raises when the view is absent or of another type.
        target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
        target.name = finder.findRequiredViewAsType(source, R.id.view_name, "field 'name'", TextView.class);
        target.des = finder.findRequiredViewAsType(source, R.id.view_des, "field 'des'", TextView.class);
        target.focus = finder.findRequiredViewAsType(source, R.id.view_focus, "field 'focus'", TextView.class);
        target.follow = finder.findRequiredViewAsType(source, R.id.view_follow, "field 'follow'", FollowableView.class);
        target.layout_banner = finder.findRequiredView(source, R.id.layout_banner, "field 'layout_banner'");
        target.view_banner = finder.findRequiredViewAsType(source, R.id.view_banner, "field 'view_banner'", VerticalBannerView.class);
    }

    @Override
    public void unbind() {
        target.image = null;
        target.name = null;
        target.des = null;
        target.focus = null;
        target.follow = null;
        target.layout_banner = null;
        target.view_banner = null;
        // After this the unbinder keeps no reference to the holder.
        target = null;
    }
}
