/*
 * Wires a fragment's recycler view, its unavailable-state container and a login container into the
 * fragment, and sends debounced taps on the login container to onClickLogin. The constructor fills
 * the fields and attaches the listener. unbind undoes this: it clears the fields, removes the
 * click listener, and releases the login view and the fragment.
 */
package com.melmerio.assessment.business.module.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melmerio.assessment.R;

public class FXMyFragment3Binding<T extends FXMyFragment3> implements Unbinder {

    protected T target;
    private View loginView;

    public FXMyFragment3Binding(T target, butterknife.internal.Finder finder, Object source) {
        this.target = target;

        // The view with id recyclerView must be a RecyclerView, or the bind fails with the field
        // name in the message.
        target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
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
        T target = this.target;
        target.mRecyclerView = null;
        target.mUnavailableContainer = null;
        // Removing the listener cuts the view's link to the anonymous listener, which holds the
        // fragment.
        loginView.setOnClickListener(null);
        loginView = null;
        this.target = null;
    }
}
