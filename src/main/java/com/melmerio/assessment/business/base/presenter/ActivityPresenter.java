package com.melmerio.assessment.business.base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melmerio.assessment.base.network.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base presenter bound to an activity. Requests registered with {@link #addRequest(RequestHandle)}
 * are cancelled in {@link #onDestroy()}.
 */

public abstract class ActivityPresenter<T extends PresenterView> implements ActivityLifecycle{

    private Context context;
    private T view;
    private List<RequestHandle> pendingRequests;

    public ActivityPresenter(Context context, T view) {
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

    /**
     * Use the method to add pendingRequests. All the requests will be canceled when
     * {@link ActivityPresenter#onDestroy()} called. If you don't want some
     * request canceled, just don't call the method.
     *
     * @param request RequestHandle
     */
    protected void addRequest(RequestHandle request) {
        // The constructor already creates the list, so this guard only keeps addRequest from
        // failing if the list is ever null.
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<>();
        }
        // Null handles are accepted here and skipped in onDestroy.
        pendingRequests.add(request);
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // By default every intent is accepted without being read.
        return true;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Finished and null handles are skipped. The list is not cleared, so a later call only
        // cancels handles that still report unfinished.
        if (pendingRequests != null && !pendingRequests.isEmpty()) {
            for (RequestHandle request : pendingRequests) {
                if (request != null && !request.isFinished()) {
                    request.cancel();
                }
            }
        }
    }
}
