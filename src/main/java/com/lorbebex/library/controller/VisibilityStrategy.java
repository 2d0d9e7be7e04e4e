package com.lorbebex.library.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Abstracts the fragment visibility strategy used by {@link TabController} to show
 * or hide fragments.
 */
public interface VisibilityStrategy {

    /**
     * Implementations only queue operations on ft; the controller commits it after every step has
     * been queued.
     */
    FragmentTransaction showFragment(FragmentTransaction ft, Fragment fragment);

    FragmentTransaction hideFragment(FragmentTransaction ft, Fragment currentFragment);

    void saveFragmentState(Bundle bundle, Fragment currentFragment);

    /**
     * savedState may be null and then must be ignored.
     */
    void restoreFragmentState(@Nullable Bundle savedState, FragmentTransaction ft, Fragment fragment);

    boolean isFragmentShown(Fragment fragment);
}
