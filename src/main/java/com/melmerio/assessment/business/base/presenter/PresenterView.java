package com.melmerio.assessment.business.base.presenter;

import android.os.Bundle;

/**
 * A bridge between presenter and view to communicate with each other.
 */

public interface PresenterView {

    /**
     * Fire when show loading
     */
    void showLoading();

    /**
     * Fire when hide loading
     */
    void hideLoading();

    /**
     * Fire when try to start activity.
     *
     * @param url         url link
     * @param bundle      Bundle data
     * @param transaction transaction type
     */
    void intentToActivity(String url, Bundle bundle, int transaction);

    /**
     * Fire when finish activity.
     */
    void finish();

    /**
     * Fire when show reload. Should show reload UI components here.
     */
    void showReload();
}
