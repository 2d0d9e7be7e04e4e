package com.melmerio.assessment.business.base.presenter;

import android.content.Context;
import android.os.Bundle;

import com.melmerio.assessment.base.network.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base presenter bound to a fragment. Requests registered with {@link #addRequest(RequestHandle)}
 * are cancelled in {@link #onDestroy()}.
 */

public class FragmentPresenter<T extends PresenterView> implements FragmentLifecycle{
    private Context context;
    private T view;
    private List<RequestHandle> pendingRequests;

    public FragmentPresenter(Context context, T view) {
        this.context = context;
        this.view = view;
        pendingRequests = new ArrayList<>();
    }

    /**
     * return current context
     *
     * @return Context
     */
    protected Context getContext() {
        return context;
    }

    /**
     * return current view
     *
     * @return PresenterView
     */
    protected T getView() {
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onStop() {
    }

    /**
     * Use the method to add pendingRequests. All the requests will be canceled when {@link
     * FragmentPresenter#onDestroy()} called. If you don't want some request canceled, just don't
     * call the method.
     *
     * @param request RequestHandle
     */
    protected void addRequest(RequestHandle request) {
        // The constructor always creates the list, so no null check is needed. Null handles may be
        // added and are skipped when cancelling.
        pendingRequests.add(request);
    }

    @Override
    public void onDestroy() {
        // Cancelling lives in a protected method, so subclasses can also call it before destroy.
        cancelRequests();
    }

    /**
     * cancel pendingRequests
     */
    protected void cancelRequests() {
        // Only non-null, unfinished handles are cancelled. The list is not cleared, so handles
        // stay referenced as long as the presenter does.
        if (pendingRequests != null && !pendingRequests.isEmpty()) {
            for (RequestHandle request : pendingRequests) {
                if (request != null && !request.isFinished()) {
                    request.cancel();
                }
            }
        }
    }
}
