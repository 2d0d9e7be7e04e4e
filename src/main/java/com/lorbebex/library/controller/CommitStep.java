/*
 * Stateless singleton that commits the transaction TabController has built; executeTransaction
 * calls it before any listener callback runs.
 */
package com.lorbebex.library.controller;

import android.support.v4.app.FragmentTransaction;

final class CommitStep implements TabController.CommitAction {

    private static final CommitStep INSTANCE = new CommitStep();

    private CommitStep() {
    }

    public static TabController.CommitAction getInstance() {
        return INSTANCE;
    }

    @Override
    public void commit(FragmentTransaction ft) {
        ft.commit();
    }
}
