/*
 * Connects an FXCoverFragment6 to its layout: the constructor looks up the recycler list and
 * refresh layout through the given Finder and stores them straight into the fragment's fields. It
 * then looks up three more views and attaches debounced click listeners that call the fragment's
 * logo, search and barcode handlers. All wiring happens once, in the constructor.
 */
package com.melmerio.assessment.business.module.cover;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class CoverFragment6Binder<T extends FXCoverFragment6> implements Unbinder {
    /**
     * The fragment that the listeners call back into; the listener closures capture the
     * constructor's target argument rather than this field.
     */
    protected T target;

    private View logoView;
    private View searchBgView;
    private View scannerView;


    public CoverFragment6Binder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", DdRefreshLayout.class);

        // The description string only names the handler in the error message thrown when the
        // required view is absent.
        logoView = finder.findRequiredView(source, R.id.view_logo, "method 'onClickLogo'");
        logoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogo();
            }
        });
        searchBgView = finder.findRequiredView(source, R.id.view_search_bg, "method 'onClickSearchLayout'");
        searchBgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSearchLayout();
            }
        });
        scannerView = finder.findRequiredView(source, R.id.view_scanner, "method 'onClickBarcode'");
        scannerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBarcode();
            }
        });
    }

    /**
     * Leaves the fields and listeners in place; nothing is cleared here.
     */
    @Override
    public void unbind() {
    }
}
