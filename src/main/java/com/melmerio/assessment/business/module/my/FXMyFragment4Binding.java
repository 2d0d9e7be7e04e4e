package com.melmerio.assessment.business.module.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

/**
 * Like FXMyFragment3Binding, but it also binds the refresh layout.
 */
public class FXMyFragment4Binding<T extends FXMyFragment4> implements Unbinder {

    protected T target;
    private View loginView;

    public FXMyFragment4Binding(T target, butterknife.a.b finder, Object source) {
        this.target = target;

        // The recycler field is bound from R.id.dd_refresh_content, not R.id.recyclerView.
        target.mRecyclerView = finder.a(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = finder.a(source, R.id.refresh_layout, "field 'mRefreshLayout'", DdRefreshLayout.class);
        target.mUnavailableContainer = finder.a(source, R.id.unavailableContainer, "field 'mUnavailableContainer'");
        loginView = finder.a(source, R.id.container_login, "method 'onClickLogin'");
        loginView.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View view) {
                target.onClickLogin();
            }
        });
    }
}
