/*
 * Reports the shown event for a freshly created tab fragment once TabController has committed the
 * transaction that added it.
 */
package com.lorbebex.library.controller;

import android.support.v4.app.Fragment;

final class ShownAfterCreateNotifier implements TabController.ListenerCallback {

    private final TabItem tabItem;
    private final Fragment fragment;

    private ShownAfterCreateNotifier(TabItem tabItem, Fragment fragment) {
        this.tabItem = tabItem;
        this.fragment = fragment;
    }

    public static TabController.ListenerCallback create(TabItem tabItem, Fragment fragment) {
        return new ShownAfterCreateNotifier(tabItem, fragment);
    }

    @Override
    public void notify(com.lorbebex.library.controller.listener.TabStateListener listener) {
        // setupTab queues this right after CreatedNotifier, giving listeners created then shown.
        listener.onFragmentShown(tabItem, fragment);
    }
}
