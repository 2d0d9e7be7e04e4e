/*
 * Wires a fragment's refreshable list into it: the recycler view from dd_refresh_content, the
 * DdRefreshLayout around it, and the unavailable-state container. It also attaches a login
 * container whose debounced taps call onClickLogin. unbind first detaches the login listener, then
 * clears the three fields and drops the fragment reference.
 */
package com.melmerio.assessment.business.module.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class FXMyFragment4Binding<T extends FXMyFragment4> implements Unbinder {

    protected T target;
    private View loginView;

    public FXMyFragment4Binding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        // The list is taken from dd_refresh_content, not from a recyclerView id. A layout without
        // that id, or with something other than a RecyclerView there, fails the bind.
        target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", DdRefreshLayout.class);
        target.mUnavailableContainer = finder.findRequiredView(source, R.id.unavailableContainer, "field 'mUnavailableContainer'");
        loginView = finder.findRequiredView(source, R.id.container_login, "method 'onClickLogin'");
        loginView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickLogin();
            }
        });
    }

    @Override
    public void unbind() {
        // Detaching the listener first stops a late tap from reaching onClickLogin once the
        // fragment's fields are cleared.
        loginView.setOnClickListener(null);
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mUnavailableContainer = null;
        target = null;
    }
}
