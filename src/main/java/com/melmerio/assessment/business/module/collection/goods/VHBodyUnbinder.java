/*
 * Binds VHBody's four views by id from the given source when constructed, and clears them again on
 * unbind.
 */
package com.melmerio.assessment.business.module.collection.goods;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class VHBodyUnbinder<T extends FXCollectionGoodsAdapter.VHBody> implements Unbinder {
    protected T target;

    public VHBodyUnbinder(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType needs each view to exist with the given type, and the quoted
        // field name appears in its error message.
        target.image = finder.findRequiredViewAsType(source, R.id.view_image, "field 'image'", ImageView.class);
        target.name = finder.findRequiredViewAsType(source, R.id.view_name, "field 'name'", TextView.class);
        target.price = finder.findRequiredViewAsType(source, R.id.view_price, "field 'price'", TextView.class);
        target.spec = finder.findRequiredViewAsType(source, R.id.view_spec, "field 'spec'", TextView.class);
    }

    @Override
    public void unbind() {
        target.image = null;
        target.name = null;
        target.price = null;
        target.spec = null;
        // After unbind the holder's view fields are null and must not be used.
        target = null;
    }
}
