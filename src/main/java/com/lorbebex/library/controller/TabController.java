package com.lorbebex.library.controller;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorbebex.library.controller.listener.TabStateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Main class of the library.
 * <p>
 * To use it, instances of {@link TabItem} must be added using {@link #addTab(TabItem)}.
 * The tabs are expected to update its own user interface in the corresponding fragment so the
 * {@link TabController} does not handle this.
 *
 * <pre>
 *     public class MyActivity extends FragmentActivity {
 *
 *         private TabController tabController;
 *         private Button button1;
 *         private Button button2;
 *
 *         @Override
 *         protected void onCreate(Bundle savedInstanceState) {
 *             super.onCreate(savedInstanceState);
 *             setContentView(R.layout.main);
 *             button1 = (Button) findViewById(R.id.button_1);
 *             button2 = (Button) findViewById(R.id.button_2);
 *
 *             tabController = new TabController(getSupportFragmentManager(), R.id.fragment_container);
 *
 *             button1.setOnClickListener(new View.OnClickListener() {
 *                 {@literal}@Override
 *                 public void onClick(View v) {
 *                     tabController.addTab(Tab1.newInstance());
 *                 }
 *             });
 *
 *             button2.setOnClickListener(new View.OnClickListener() {
 *                 {@literal}@Override
 *                 public void onClick(View v) {
 *                     tabController.addTab(Tab2.newInstance());
 *                 }
 *             });
 *         }
 *     }
 * </pre>
 *
 * The {@link TabController} takes care of fragment's lifecycle. On each new active item,
 * the old one is hidden keeping its state.
 */
public class TabController {

    /**
     * The strategy used by the controller for hiding and showing fragments.
     */
    private VisibilityStrategy visibilityStrategy;

    /**
     * Reference to the {@link FragmentManager} to use for creating fragments.
     */
    private final FragmentManager fragmentManager;

    /**
     * The identifier of the fragment container to position fragments.
     */
    private final int containerId;

    /**
     * The listener to notify the lifecycle states of the fragment.
     */
    private TabStateListener tabStateListener;

    /**
     * Create a new instance of the controller.
     *
     * @param fragmentManager the fragment manager to handle the fragments is required to add the tabs.
     * @param containerId     the identifier of the container used by the controller.
     */
    public TabController(FragmentManager fragmentManager, int containerId) {
        this(fragmentManager, containerId, new ShowHideVisibilityStrategy());
    }

    /**
     * Create a {@link TabController} with a custom {@link VisibilityStrategy}.
     */
    public TabController(FragmentManager fragmentManager, int containerId, VisibilityStrategy showFragmentStrategy) {
        this.fragmentManager = fragmentManager;
        // This setting is static, so it turns off debug logging for every FragmentManager in the
        // process.
        FragmentManager.enableDebugLogging(false);
        this.containerId = containerId;
        this.visibilityStrategy = showFragmentStrategy;
    }

    /**
     * Add a new tab to the manager. This triggers a fragment lifecycle if the fragment is created or
     * shown again.
     *
     * @param newTab the tab to add.
     */
    public void addTab(TabItem newTab) {
        TransactionBuilder transactionBuilder = TabsBuildStep.create(this, newTab, new ArrayList<ListenerCallback>());
        applyTransaction(transactionBuilder);
    }

    /**
     * Queues the hide, show or add for one of three cases on ft and appends callbacks to the given
     * list, which is also returned. The listener runs them only after commit.
     */
    List setupTab(TabItem newTab, List<ListenerCallback> listenerCallbacks, FragmentTransaction ft) {

        Fragment fragment = fragmentManager.findFragmentByTag(newTab.getTag());
        // Possibilities:
        // 1: Show existing fragment because it is not the current one
        // 2: Create new fragment since it is the first time this tab is opened
        // 3: Keep current fragment visible because it is the same tab

        if (fragment != null) { // fragment already exists
            // A fragment that is not shown gets shown, and the current one is hidden first, so
            // only one tab stays visible.
            if (!visibilityStrategy.isFragmentShown(fragment)) {
                // 1
                hideCurrentFragment(ft);
                showExistingFragment(fragment, ft);
                listenerCallbacks.add(ShownNotifier.create(newTab, fragment));
            } else {
                // 3
                listenerCallbacks.add(AlreadyVisibleNotifier.create(newTab, fragment));
            }
        } else {
            // 2
            hideCurrentFragment(ft);
            // The new fragment is not committed yet, so the hide queued above never targets it.
            Fragment newFragment = addFragment(newTab, ft);
            // Created is queued before shown, so the listener gets onFragmentCreated first.
            listenerCallbacks.add(CreatedNotifier.create(newTab, newFragment));
            listenerCallbacks.add(ShownAfterCreateNotifier.create(newTab, newFragment));
        }

        return listenerCallbacks;
    }

    private void showExistingFragment(Fragment fragment, FragmentTransaction ft) {
        visibilityStrategy.showFragment(ft, fragment);
    }

    private Fragment addFragment(TabItem item, FragmentTransaction ft) {
        Fragment newFragment = item.createFragment();
        ft.add(containerId, newFragment, item.getTag());
        return newFragment;
    }

    private void hideCurrentFragment(FragmentTransaction ft) {
        Fragment currentFragment = getActiveFragment();

        if (currentFragment != null) {
            visibilityStrategy.hideFragment(ft, currentFragment);
        }
    }

    /**
     * Returns the first shown fragment in manager order, or null when no fragments exist or all
     * are hidden.
     */
    @Nullable
    public Fragment getActiveFragment() {
        for (Fragment fragment : getFragments()) {
            if (visibilityStrategy.isFragmentShown(fragment)) { // We search for the active fragment
                return fragment;
            }
        }

        return null;
    }

    /**
     * A null savedState, as on first launch, does nothing. A non-null one without the controller's
     * bundle throws, because saveState was not called from onSaveInstanceState.
     */
    public void restoreState(@Nullable Bundle savedState) {
        if (savedState != null) {
            // The key must match the one written in saveState.
            Bundle bundle = savedState.getBundle("bundle-key-tab-controller");
            if (bundle == null) {
                throw new IllegalStateException(
                        "TabController's bundle not found in savedInstanceState. " +
                                "Did you call TabController::save in onSaveInstanceState(outState)?"
                );
            }

            TransactionBuilder transactionBuilder = RestoreTabsStep.create(this, getFragments(), bundle);
            applyTransaction(transactionBuilder);
        }
    }

    /**
     * Returns an empty list, so a restore never notifies the listener.
     */
    List restoreTabs(List<Fragment> fragments, Bundle savedState, FragmentTransaction ft) {
        for (Fragment fragment : fragments) {
            visibilityStrategy.restoreFragmentState(savedState, ft, fragment);
        }
        return new ArrayList();
    }

    /**
     * Stores one visibility entry per fragment tag in a nested bundle that restoreState reads
     * back.
     */
    public void saveState(Bundle bundle) {
        Bundle tabControllerBundle = new Bundle();
        List<Fragment> fragments = getFragments();
        for (Fragment fragment : fragments) {
            visibilityStrategy.saveFragmentState(tabControllerBundle, fragment);
        }
        bundle.putBundle("bundle-key-tab-controller", tabControllerBundle);
    }

    private void applyTransaction(@NonNull TransactionBuilder builder) {
        executeTransaction(builder, CommitStep.getInstance());
    }

    /**
     * Callbacks are collected while the transaction is built and run only after commit. commit()
     * only schedules the transaction, so fragments may not be attached yet when the listener is
     * called.
     */
    private void executeTransaction(@NonNull TransactionBuilder builder, @NonNull CommitAction commitAction) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        List<ListenerCallback> notifications = builder.build(ft);
        commitAction.commit(ft);
        // Without a listener the collected callbacks are dropped.
        if (tabStateListener != null) {
            for (ListenerCallback notification : notifications) {
                notification.notify(tabStateListener);
            }
        }
    }

    /**
     * Sets the listener that is called when a certain lifecycle event for Fragments happen during
     * an {@link #addTab(TabItem)}.
     */
    public void setTabStateListener(TabStateListener tabStateListener) {
        this.tabStateListener = tabStateListener;
    }

    @NonNull
    private List<Fragment> getFragments() {
        // The manager's list can be null or hold null entries. The result is a new list without
        // them and is never null.
        List<Fragment> fragments = fragmentManager.getFragments();

        List<Fragment> nonNullFragments = new ArrayList<>();

        if (fragments != null) {
            nonNullFragments.addAll(fragments);

            // Remove all null values
            Iterator<Fragment> iterator = nonNullFragments.iterator();
            while (iterator.hasNext()) {
                Fragment next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
            }
        }
        return nonNullFragments;
    }

    /**
     * Fills a transaction and returns the callbacks to run once it is committed.
     */
    interface TransactionBuilder {

        @NonNull
        List<ListenerCallback> build(FragmentTransaction ft);
    }

    /**
     * Commits a filled transaction.
     */
    interface CommitAction {

        void commit(FragmentTransaction ft);
    }

    /**
     * A listener call deferred until after commit.
     */
    interface ListenerCallback {

        void notify(@NonNull TabStateListener listener);
    }

}
