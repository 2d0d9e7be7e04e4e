/*
 * Splash screen that opens either the guide page or the ad page after a short pause. On create, it
 * first finishes at once if it was relaunched from the launcher into a task it isn't the root of.
 * Otherwise it rebuilds the temporary image folder on a background thread. Each onResume schedules
 * navigation 800 ms later, and onPause cancels it, so the delay restarts whenever the screen comes
 * back. Navigation reads a stored flag, opens one of two pages, and then finishes the splash.
 */
package com.melmerio.assessment.business.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.service.image.ImageFileUtils;
import com.melmerio.assessment.util.PreferenceUtil;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

public class FXSplashActivity extends FragmentActivity {

    private Logger2 log = LoggerFactory.getLoggerForName("FXSplashActivity");

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent reaching a non-root instance means the app's task already exists.
        // Finishing here brings that task forward instead of stacking a second splash on top of
        // it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {

                finish();
                return;
            }
        }

        // The catch only covers creating and starting the thread. An exception thrown inside run()
        // is not caught here.
        try {
            new Thread() {
                @Override
                public void run() {
                    ImageFileUtils.recreateFolder(ImageFileUtils.getTempFolderName());
                }
            }.start();
        } catch (Exception e) {
            log.debug(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            public void run() {
                navigateToGuideOrAd();
            }
        }, 800);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending callback on this handler, so navigation never fires
        // while paused. Resuming posts a fresh 800 ms delay.
        handler.removeCallbacksAndMessages(null);
    }

    private void navigateToGuideOrAd() {
        // The flag defaults to false, so when nothing is stored the guide page opens. A stored
        // true opens "FXAd" instead.
        boolean displayGuide = PreferenceUtil.getBoolean("displayGuide1.8.3", false);
        String targetPage = "FXGuide";
        if (displayGuide) {
            targetPage = "FXAd";
        }
        PageRouter.getInstance().open(this, targetPage);
        // Finishing drops the splash from the back stack, so Back from the opened page does not
        // return here.
        finish();
    }
}
