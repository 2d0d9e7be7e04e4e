/*
 * Holds a tab and its fragment until TabController has committed its transaction, then reports
 * that the requested tab was already showing.
 */
package com.lorbebex.library.controller;

import android.support.v4.app.Fragment;

final class AlreadyVisibleNotifier implements TabController.ListenerCallback {

    private final TabItem tabItem;
    private final Fragment fragment;

    private AlreadyVisibleNotifier(TabItem tabItem, Fragment fragment) {
        this.tabItem = tabItem;
        this.fragment = fragment;
    }

    public static TabController.ListenerCallback create(TabItem tabItem, Fragment fragment) {
        return new AlreadyVisibleNotifier(tabItem, fragment);
    }

    @Override
    public void notify(com.lorbebex.library.controller.listener.TabStateListener listener) {
        // Queued by setupTab only when the fragment exists and is already shown.
        listener.onFragmentAlreadyVisible(tabItem, fragment);
    }
}
