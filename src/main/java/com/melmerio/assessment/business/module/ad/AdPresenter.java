/*
 * Contract for the splash ad presenter: it loads the ad, then ends the screen with one close
 * reason.
 */
package com.melmerio.assessment.business.module.ad;

import com.melmerio.assessment.business.base.presenter.ActivityLifecycle;

interface AdPresenter extends ActivityLifecycle {
    void loadSplashAd();

    void handleAdAction(AdPresenterImpl.AdCloseReason reason);
}
