package com.lorbebex.library.controller;

import android.support.v4.app.Fragment;

/**
 * Interface for an item that is required by the {@link TabController} to manage tabs.
 */
public interface TabItem {

    /**
     * Get the tag for the item. This tag must be unique and is used by
     * the {@link TabController} to find the fragment instance.
     *
     * @return the unique tag.
     */
    String getTag();

    /**
     * Creates the fragment instance for the tab.
     * This method is called only once per tab, subsequent calls to
     * {@link TabController#addTab(TabItem)} will not call the TabItem implementation
     * and will reuse the existing fragment.
     *
     * @return the created fragment instance.
     */
    Fragment createFragment();
}
