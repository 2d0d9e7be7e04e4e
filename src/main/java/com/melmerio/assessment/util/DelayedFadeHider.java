/*
 * Hides a view so that it stays visible for at least 500 ms after it was last shown, then removes
 * it either with a 400 ms decelerating alpha fade or at once. requestHide compares the current
 * time with lastShowTime, which showRunnable stamps and hideImmediately resets, and either posts
 * hideRunnable on the view for the remaining time or hides right away. The fade's end listener and
 * the immediate path both finish in hideImmediately, which clears the schedule flag and sets GONE.
 * Pending runnables are removed whenever the view attaches or detaches.
 */
package com.melmerio.assessment.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * View隐藏的辅助类，使用了延时和动画进行隐藏。
 */
public class DelayedFadeHider{
    private View view;
    private boolean animateHide;

    public DelayedFadeHider(View view) {
        this(view, true);
    }

    public DelayedFadeHider(View view, boolean animateHide) {
        this.animateHide = animateHide;
        this.view = view;
        // Runnables are posted through the view itself, so dropping them here means a hide posted
        // before a detach does not run after a later reattach.
        this.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                cancelPending();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cancelPending();
            }
        });


        alphaAnimator = ObjectAnimator.ofFloat(DelayedFadeHider.this.view, "alpha",
                1.0f, 0.0f);
        alphaAnimator.setDuration(400);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideImmediately();
            }
        });
    }

    /**
     * Assigned in the constructor; its end listener turns the finished fade into GONE through
     * hideImmediately.
     */
    private ObjectAnimator alphaAnimator;
    private long lastShowTime = -1;
    private boolean hideScheduled = false;
    private boolean showScheduled = false;
    private boolean hideRequested = false;

    public void requestHide() {
        hideRequested = true;
        removeCallback(showRunnable);
        long diff = System.currentTimeMillis() - lastShowTime;
        // Example: shown at time t and hidden at t + 200 gives diff 200, so hideRunnable is posted
        // 300 ms later; a lastShowTime of -1 means not shown since the last hide, which skips the
        // wait. hideScheduled stops repeated calls in that window from posting it again.
        if (diff < 500 && lastShowTime != -1) {
            if (!hideScheduled) {
                long sleepyTime = 500 - diff;
                postCallback(hideRunnable, sleepyTime);
                hideScheduled = true;
            }
        } else {
            if (animateHide) {
                alphaAnimator.start();
            } else {
                hideImmediately();
            }
        }
    }

    private void hideImmediately() {
        hideScheduled = false;
        lastShowTime = -1;
        setViewVisibility(View.GONE);
    }

    private void cancelPending() {
        removeCallback(hideRunnable);
        removeCallback(showRunnable);
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (animateHide) {
                alphaAnimator.start();
            } else {
                hideImmediately();
            }
        }
    };

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showScheduled = false;

            if (!hideRequested) {
                lastShowTime = System.currentTimeMillis();
                ViewCompat.setAlpha(view, 1.0f);
                setViewVisibility(View.VISIBLE);
            }

        }
    };

    public boolean removeCallback(Runnable run) {
        return view.removeCallbacks(run);
    }

    public boolean postCallback(Runnable run, long delayMillis) {
        return view.postDelayed(run, delayMillis);
    }

    private void setViewVisibility(int visibility) {
        view.setVisibility(visibility);
    }
}
