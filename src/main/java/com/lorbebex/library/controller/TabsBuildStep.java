/*
 * Wraps one addTab request for TabController's transaction path: build lets setupTab hide, show or
 * add fragments on the open transaction and fill the callback list, which executeTransaction runs
 * after commit.
 */
package com.lorbebex.library.controller;

import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class TabsBuildStep implements TabController.TransactionBuilder {

    private final TabController tabController;
    /**
     * addTab passes a fresh empty list, so each request reports only its own events.
     */
    private final List listenerCallbacks;
    private final TabItem tabItem;

    private TabsBuildStep(TabController tabController, TabItem tabItem, List listenerCallbacks) {
        this.tabController = tabController;
        this.tabItem = tabItem;
        this.listenerCallbacks = listenerCallbacks;
    }

    public static TabController.TransactionBuilder create(TabController tabController, TabItem tabItem, List listenerCallbacks) {
        return new TabsBuildStep(tabController, tabItem, listenerCallbacks);
    }

    @Override
    public List build(FragmentTransaction ft) {
        return tabController.setupTab(tabItem, listenerCallbacks, ft);
    }
}
