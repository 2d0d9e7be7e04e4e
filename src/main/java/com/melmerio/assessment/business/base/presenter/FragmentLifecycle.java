package com.melmerio.assessment.business.base.presenter;

import android.os.Bundle;

/**
 * Lifecycle for Android Fragment
 */

public interface FragmentLifecycle {

    /**
     * Fired when fragment created.
     *
     * @param savedInstanceState Bundle or null if no data
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * Fired when fragment start.
     */
    void onStart();

    /**
     * Fired when fragment state is restored.
     */
    void onRestoreState(Bundle savedInstanceState);

    /**
     * Fired when fragment stopped.
     */
    void onStop();

    /**
     * Fired when fragment destroyed.
     */
    void onDestroy();

    /**
     * Fired when save state, fragment should save states here.
     *
     * @param outState Bundle data to save
     */
    void onSaveState(Bundle outState);
}
