/*
 * Reports to the listener, after commit, that an existing tab fragment that had been hidden was
 * shown again.
 */
package com.lorbebex.library.controller;

import android.support.v4.app.Fragment;

final class ShownNotifier implements TabController.ListenerCallback {

    private final TabItem tabItem;
    private final Fragment fragment;

    private ShownNotifier(TabItem tabItem, Fragment fragment) {
        this.tabItem = tabItem;
        this.fragment = fragment;
    }

    public static TabController.ListenerCallback create(TabItem tabItem, Fragment fragment) {
        return new ShownNotifier(tabItem, fragment);
    }

    @Override
    public void notify(com.lorbebex.library.controller.listener.TabStateListener listener) {
        // Queued by setupTab after it hides the active fragment and shows this one in the same
        // transaction.
        listener.onFragmentShown(tabItem, fragment);
    }
}
