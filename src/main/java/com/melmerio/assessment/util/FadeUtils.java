/*
 * Fades views in and out with view animations (AlphaAnimation), which change how the view is drawn
 * but not its alpha property. Both directions first make the view VISIBLE and cancel any running
 * animation, then animate from the given start alpha to 1 or 0; fading out ends with the view GONE
 * unless a caller's listener replaces that behavior.
 */
package com.melmerio.assessment.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * View淡入淡出效果
 */
public class FadeUtils {
    public static void fadeIn(View v, float startAlpha, int duration) {
        fadeInWithListener(v, startAlpha, duration, null);
    }

    public static void fadeInWithListener(View v, float startAlpha, int duration,
                                          Animation.AnimationListener l) {
        v.setVisibility(View.VISIBLE);
        v.clearAnimation();
        final Animation fadeIn = new AlphaAnimation(startAlpha, 1.0f);
        fadeIn.setDuration(duration);
        fadeIn.setAnimationListener(l);
        v.startAnimation(fadeIn);
    }

    public static void fadeOut(final View v, float startAlpha, int duration) {
        fadeOutWithListener(v, startAlpha, duration, null);
    }

    public static void fadeOutWithListener(final View v, float startAlpha, int duration,
                                           Animation.AnimationListener l) {
        // A caller-supplied listener replaces this default one, so the view then stays VISIBLE
        // after the fade unless that listener hides it, and it draws at its own alpha again once
        // the animation ends.
        if (l == null) {
            l = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        }
        v.setVisibility(View.VISIBLE);
        v.clearAnimation();
        final Animation fadeOut = new AlphaAnimation(startAlpha, 0f);
        fadeOut.setDuration(duration);
        fadeOut.setAnimationListener(l);
        v.startAnimation(fadeOut);
    }
}
