/*
 * Connects FXTestDetailActivity to its layout. The constructor looks up the recycler view, refresh
 * layout, discuss edit area, background, publish button and text field in source, and stores them
 * on the activity. Taps on the background and publish views are forwarded to the activity's
 * onDismissDiscuss and onPublishDiscuss. unbind clears every stored view and both click listeners,
 * and it may be called only once.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melmerio.assessment.R;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;

public class FXTestDetailActivityBinding<T extends FXTestDetailActivity> implements Unbinder {

    protected T target;
    /**
     * Kept apart from the activity's fields so that unbind can still remove the listeners after
     * those fields have been set to null.
     */
    private View bgClickView;
    private View publishClickView;

    public FXTestDetailActivityBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.dd_refresh_content, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", DdRefreshLayout.class);
        target.layoutDiscussEdit = finder.findRequiredView(source, R.id.layout_discuss_edit, "field 'layoutDiscussEdit'");
        target.viewBg = finder.findRequiredView(source, R.id.view_bg, "field 'viewBg' and method 'onDismissDiscuss'");
        bgClickView = target.viewBg;
        // DebouncingOnClickListener filters rapid repeated taps, so a quick double tap does not
        // call onDismissDiscuss twice.
        bgClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDismissDiscuss();
            }
        });
        target.viewPublish = finder.findRequiredView(source, R.id.view_publish, "field 'viewPublish' and method 'onPublishDiscuss'");
        publishClickView = target.viewPublish;
        // Same debounced forwarding, here to onPublishDiscuss.
        publishClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPublishDiscuss();
            }
        });
        target.editDiscuss = finder.findRequiredViewAsType(source, R.id.edit_discuss, "field 'editDiscuss'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.layoutDiscussEdit = null;
        target.viewBg = null;
        target.viewPublish = null;
        target.editDiscuss = null;

        // Listeners are removed through the private copies because the target's fields were
        // already nulled above. Without these copies, the views would keep listeners that still
        // reference the activity.
        bgClickView.setOnClickListener(null);
        bgClickView = null;
        publishClickView.setOnClickListener(null);
        publishClickView = null;

        this.target = null;
    }
}
