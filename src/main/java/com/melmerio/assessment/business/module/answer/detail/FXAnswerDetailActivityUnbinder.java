/*
 * Looks up the recycler view and the agree and against text views in FXAnswerDetailActivity,
 * stores them in its fields, and sends clicks on the two text views to onClickAgree and
 * onClickAgainst. The constructor does all the binding at once. unbind reverses it by nulling the
 * activity fields and detaching both click listeners. unbind may run only once, since a second
 * call finds target null and throws IllegalStateException.
 */
package com.melmerio.assessment.business.module.answer.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;

public class FXAnswerDetailActivityUnbinder<T extends FXAnswerDetailActivity> implements Unbinder {
    protected T target;

    private View agreeView;
    private View againstView;

    public FXAnswerDetailActivityUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);

        // The same view is both the mAgree field and the click source, so it is kept in agreeView
        // to detach its listener later.
        View view = finder.findRequiredView(source, R.id.view_agree, "field 'mAgree' and method 'onClickAgree'");
        target.mAgree = finder.castView(view, R.id.view_agree, "field 'mAgree'", TextView.class);
        agreeView = view;
        // The debouncing listener drops clicks that come too soon after another click before it
        // calls the activity method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAgree();
            }
        });
        view = finder.findRequiredView(source, R.id.view_against, "field 'mAgainst' and method 'onClickAgainst'");
        target.mAgainst = finder.castView(view, R.id.view_against, "field 'mAgainst'", TextView.class);
        againstView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAgainst();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mAgree = null;
        target.mAgainst = null;

        // The listeners are cleared before the view references are dropped, because each anonymous
        // listener holds the activity through the captured target.
        agreeView.setOnClickListener(null);
        agreeView = null;
        againstView.setOnClickListener(null);
        againstView = null;

        this.target = null;
    }
}
