/*
 * Decides whether a cached splash image may be shown, runs its countdown, and closes the ad screen
 * when no image qualifies, the timer ends or the view reports a click. loadSplashAd reads the
 * image path, display window and show counts from PreferenceUtil. It then asks the view to display
 * the image and starts a CountDownTimer, which it keeps in a field. Every exit goes through
 * handleAdAction, which cancels that timer, builds an optional bundle, navigates to FXHome and
 * finishes the view.
 */
package com.melmerio.assessment.business.module.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.melmerio.assessment.business.base.presenter.ActivityPresenter;
import com.melmerio.assessment.business.service.FXIntentService;
import com.melmerio.assessment.util.PreferenceUtil;

import java.io.File;

class AdPresenterImpl extends ActivityPresenter<AdView> implements AdPresenter {

    private static final String TAG = AdPresenterImpl.class.getSimpleName();
    private CountDownTimer countDownTimer;

    AdPresenterImpl(Context context, AdView view) {
        super(context, view);
    }

    @Override
    public boolean handleIntent(Intent intent) {
        return true;
    }


    @Override
    public void loadSplashAd() {

        // The service is started on every call, before any of the checks, so it is started even
        // when no ad is shown.
        Intent service = FXIntentService.createIntent(getContext());
        getContext().startService(service);

        //获取下载到本地的文件
        String localFile = PreferenceUtil.getString("start_image_file_name", null);
        long startTime = PreferenceUtil.getLong("start_image_begin_time", -1L);
        long endTime = PreferenceUtil.getLong("start_image_end_time", -1L);

        long currentTime = System.currentTimeMillis();
        // Missing times default to -1 and fail the non-negative test. Both bounds are exclusive,
        // so at exactly startTime or endTime no ad is shown.
        if (startTime >= 0 && endTime >= 0 && (currentTime > startTime && currentTime < endTime)) {
            // A max of -1, the default, means no limit. Otherwise, for example, max 3 with count 3
            // closes the screen at once.
            int max = PreferenceUtil.getInt("start_image_limit_show", -1);
            int count = PreferenceUtil.getInt("start_image_current_show", 0);

            //比较当前计数 和设定最大次数 是否有效
            if (max != -1 && count >= max) {
                handleAdAction(AdCloseReason.NO_IMAGE_TO_SHOW);
                return;
            }

            if (TextUtils.isEmpty(localFile)) {
                handleAdAction(AdCloseReason.NO_IMAGE_TO_SHOW);
                return;
            }

            //如果文件已经在本地存在，可以显示在页面上
            File file = new File(localFile);
            if (!file.exists()) {
                handleAdAction(AdCloseReason.NO_IMAGE_TO_SHOW);
            } else {
                // The countdown defaults to 5 seconds and is converted to milliseconds, with a
                // one-second tick.
                int limitTime = PreferenceUtil.getInt("start_image_count_down", 5);
                getView().showAdImage(localFile);
                //开启计时器，满足条件就退出
                countDownTimer = new CountDownTimer(limitTime * 1000, 1000) {
                    // Shows whole seconds left minus one: a millisUntilFinished of 3500 gives
                    // 3500/1000 - 1 = 2.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //执行展示在页面上的倒计时
                        int time = (int) (millisUntilFinished / 1000 - 1);
                        getView().updateCountDown(time);
                    }

                    @Override
                    public void onFinish() {
                        handleAdAction(AdCloseReason.COUNT_DOWN_TIME_OUT);
                    }
                };
                // The show count is stored only after the timer has started, so only a displayed
                // image adds to the count.
                countDownTimer.start();

                //记录显示次数
                PreferenceUtil.putInt("start_image_current_show", count + 1);
            }
        } else {
            handleAdAction(AdCloseReason.NO_IMAGE_TO_SHOW);
        }
    }


    @Override
    public void handleAdAction(AdCloseReason reason) {
        // Cancelling first keeps onFinish from calling this method again after a click has already
        // closed the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Bundle bundle = null;
        // Only an image click with a non-empty stored target passes a bundle; every other reason
        // navigates with null.
        if (reason == AdCloseReason.CLICK_IMAGE) {
            String target = PreferenceUtil.getString("start_image_target", null);
            if (!TextUtils.isEmpty(target)) {
                bundle = new Bundle();
                bundle.putString("ad_url", target);
            }
        }

        //跳转页面
        navigateTo("FXHome", bundle);
        getView().finish();
    }


    private void navigateTo(String activityName, Bundle bundle) {
        getView().intentToActivity(activityName, bundle, -1);
    }

    enum AdCloseReason{
        CLICK_SKIP_BUTTON, COUNT_DOWN_TIME_OUT, CLICK_IMAGE, NO_IMAGE_TO_SHOW
    }
}
