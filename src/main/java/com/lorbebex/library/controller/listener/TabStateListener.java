package com.lorbebex.library.controller.listener;

import android.support.v4.app.Fragment;

import com.lorbebex.library.controller.TabItem;

/**
 * Listener for state changes of the fragments.
 */
public interface TabStateListener {

    /**
     * Called after a fragment was created during
     * {@link com.lorbebex.library.controller.TabController#addTab(TabItem)}.
     */
    void onFragmentCreated(TabItem tabItem, Fragment fragment);

    /**
     * Called after a fragment was shown, also right after a newly created fragment
     * triggered {@link #onFragmentCreated(TabItem, Fragment)}.
     */
    void onFragmentShown(TabItem tabItem, Fragment fragment);

    /**
     * Called if the fragment already was visible and was opened again in
     * {@link com.lorbebex.library.controller.TabController#addTab(TabItem)}.
     */
    void onFragmentAlreadyVisible(TabItem tabItem, Fragment fragment);
}
