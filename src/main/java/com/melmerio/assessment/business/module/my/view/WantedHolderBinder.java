/*
 * Binds a MyAdapter VHWanted row holding three product slots, each an image and a text. Each image
 * view is found once and stored both as the typed holder field and as a private reference. Each
 * image also gets a debounced listener that calls its slot's onClickWant method. The three texts
 * are plain field bindings. unbind clears the holder fields, detaches the three listeners and
 * drops the target.
 */
package com.melmerio.assessment.business.module.my.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class WantedHolderBinder<T extends MyAdapter.VHWanted> implements Unbinder {
    protected T target;

    /**
     * These private references let unbind remove the listeners after the holder fields have been
     * cleared.
     */
    private View productImg2View;

    private View productImg0View;

    private View productImg1View;

    public WantedHolderBinder(final T target, Finder finder, Object source) {
        this.target = target;
        View view;
        view = finder.findRequiredView(source, R.id.view_product_img0, "field 'productImg0' and method 'onClickWant0'");
        // castView reuses the view already found instead of doing a second lookup; the description
        // names both the field and the method for the error raised when the view is missing or of
        // the wrong type.
        target.productImg0 = finder.castView(view, R.id.view_product_img0, "field 'productImg0'", ImageView.class);
        productImg0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClickWant0();
            }
        });
        view = finder.findRequiredView(source, R.id.view_product_img1, "field 'productImg1' and method 'onClickWant1'");
        target.productImg1 = finder.castView(view, R.id.view_product_img1, "field 'productImg1'", ImageView.class);
        productImg1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClickWant1();
            }
        });
        view = finder.findRequiredView(source, R.id.view_product_img2, "field 'productImg2' and method 'onClickWant2'");
        target.productImg2 = finder.castView(view, R.id.view_product_img2, "field 'productImg2'", ImageView.class);
        productImg2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClickWant2();
            }
        });
        target.productText0 = finder.findRequiredViewAsType(source, R.id.view_product_text0, "field 'productText0'", TextView.class);
        target.productText1 = finder.findRequiredViewAsType(source, R.id.view_product_text1, "field 'productText1'", TextView.class);
        target.productText2 = finder.findRequiredViewAsType(source, R.id.view_product_text2, "field 'productText2'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        target.productImg0 = null;
        target.productImg1 = null;
        target.productImg2 = null;
        target.productText0 = null;
        target.productText1 = null;
        target.productText2 = null;
        // The listeners captured target directly, so they are detached here; clearing this.target
        // alone would leave them calling the holder.
        productImg0View.setOnClickListener(null);
        productImg0View = null;
        productImg1View.setOnClickListener(null);
        productImg1View = null;
        productImg2View.setOnClickListener(null);
        productImg2View = null;
        this.target = null;
    }
}
