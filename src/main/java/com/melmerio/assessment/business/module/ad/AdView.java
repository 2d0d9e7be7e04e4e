/*
 * View contract the presenter uses to show the ad image and the countdown.
 */
package com.melmerio.assessment.business.module.ad;

import com.melmerio.assessment.business.base.presenter.PresenterView;

interface AdView extends PresenterView {
    void showAdImage(String path);

    void updateCountDown(int time);
}
