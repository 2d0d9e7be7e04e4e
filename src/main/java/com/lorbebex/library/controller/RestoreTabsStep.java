/*
 * Lets restoreState send saved visibility through TabController's shared transaction path: build
 * asks restoreTabs to reapply each fragment's shown or hidden flag onto the open transaction, and
 * applyTransaction then commits it.
 */
package com.lorbebex.library.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class RestoreTabsStep implements TabController.TransactionBuilder {
    private final TabController tabController;
    private final List fragments;
    private final Bundle savedState;

    private RestoreTabsStep(TabController tabController, List fragments, Bundle savedState) {
        this.tabController = tabController;
        this.fragments = fragments;
        this.savedState = savedState;
    }

    public static TabController.TransactionBuilder create(TabController tabController, List fragments, Bundle savedState) {
        return new RestoreTabsStep(tabController, fragments, savedState);
    }

    @Override
    public List build(FragmentTransaction ft) {
        // restoreTabs returns an empty list, so restoring never notifies the listener.
        return tabController.restoreTabs(fragments, savedState, ft);
    }
}
