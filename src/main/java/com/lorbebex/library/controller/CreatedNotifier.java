/*
 * Defers reporting a newly created tab fragment to the listener until TabController has committed
 * the transaction that added it.
 */
package com.lorbebex.library.controller;

import android.support.v4.app.Fragment;

final class CreatedNotifier implements TabController.ListenerCallback {

    private final TabItem tabItem;
    private final Fragment fragment;

    private CreatedNotifier(TabItem tabItem, Fragment fragment) {
        this.tabItem = tabItem;
        this.fragment = fragment;
    }

    public static TabController.ListenerCallback create(TabItem tabItem, Fragment fragment) {
        return new CreatedNotifier(tabItem, fragment);
    }

    @Override
    public void notify(com.lorbebex.library.controller.listener.TabStateListener listener) {
        // setupTab queues this before ShownAfterCreateNotifier, so listeners see creation before
        // the shown event.
        listener.onFragmentCreated(tabItem, fragment);
    }
}
