package com.melmerio.assessment.business.base.presenter;

import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle for Android Activity
 */

public interface ActivityLifecycle {

    /**
     * Fired when activity created.
     *
     * @param savedInstanceState Bundle or null if no data
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * The ActivityPresenter takes the responsibility to handle the extra parameters that are
     * passed by other initiators through Intent.
     *
     * @param intent launcher for current activity
     * @return result of handling the intent
     */
    boolean handleIntent(Intent intent);

    /**
     * Fired when activity start.
     */
    void onStart();

    /**
     * Fired when activity stop.
     */
    void onStop();

    /**
     * Fired when activity destroy.
     */
    void onDestroy();

    /**
     * Fired when activity pause.
     */
    void onPause();

    /**
     * Fire when save state, save states here.
     *
     * @param outState Bundle data to save
     */
    void onSaveState(Bundle outState);


}
