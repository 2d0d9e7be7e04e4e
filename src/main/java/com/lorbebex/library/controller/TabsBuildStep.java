package com.lorbebex.library.controller;

import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Builds the addTab transaction through setupTab. The held list receives the callbacks and is
 * returned, so building twice would append a second set to the same list.
 */
final class TabsBuildStep implements TabController.TransactionBuilder {

    private final TabController tabController;
    private final List tabs;
    private final TabItem tabItem;

    private TabsBuildStep(TabController tabController, TabItem tabItem, List tabs) {
        this.tabController = tabController;
        this.tabItem = tabItem;
        this.tabs = tabs;
    }

    public static TabController.TransactionBuilder create(TabController tabController, TabItem tabItem, List tabs) {
        return new TabsBuildStep(tabController, tabItem, tabs);
    }

    @Override
    public List build(FragmentTransaction ft) {
        return tabController.setupTab(tabItem, tabs, ft);
    }
}
