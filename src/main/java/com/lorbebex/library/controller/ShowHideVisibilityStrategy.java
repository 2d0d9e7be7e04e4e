/*
 * Default visibility strategy: it shows and hides fragments inside the given transaction and
 * stores each fragment's shown flag in a bundle under its tag for later reapplying.
 */
package com.lorbebex.library.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class ShowHideVisibilityStrategy implements VisibilityStrategy {

    @Override
    public FragmentTransaction showFragment(FragmentTransaction ft, Fragment fragment) {
        return ft.show(fragment);
    }

    @Override
    public FragmentTransaction hideFragment(FragmentTransaction ft, Fragment currentFragment) {
        return ft.hide(currentFragment);
    }

    @Override
    public void saveFragmentState(Bundle bundle, Fragment currentFragment) {
        boolean isFragmentShown = isFragmentShown(currentFragment);
        // Keyed by tag, which TabController sets from TabItem.getTag, so two fragments with one
        // tag would overwrite each other's flag.
        bundle.putBoolean(currentFragment.getTag(), isFragmentShown);
    }

    @Override
    public void restoreFragmentState(@Nullable Bundle savedState, FragmentTransaction ft, Fragment fragment) {
        if (savedState != null) {
            // A tag absent from the bundle reads as false, so that fragment gets hidden.
            boolean isShown = savedState.getBoolean(fragment.getTag());
            if (isShown) {
                showFragment(ft, fragment);
            } else {
                hideFragment(ft, fragment);
            }
        }
    }

    @Override
    public boolean isFragmentShown(Fragment fragment) {
        return !fragment.isHidden();
    }
}
