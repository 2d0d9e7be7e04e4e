/*
 * Infers whether the soft keyboard is showing from how much of the window the visible display
 * frame leaves uncovered, checked on every global layout of the watched view. Only changes of the
 * keyboardShown flag are reported, through notifyKeyboardShown or notifyKeyboardHidden, which also
 * store the height and call the optional listener. The global layout listener is registered in the
 * constructor and again on each attach, and removed on detach.
 */
package com.melmerio.assessment.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 根据view变化，监听keyboard是否显示。
 * view可以是正在编辑的某输入框。
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    // Note: this can may only be deduced when keyboard is shown.
    private int keyboardHeight;
    private boolean keyboardShown;
    private final View view;
    private KeyboardCallback listener;
    private boolean fullScreen = false;

    public KeyboardWatcher(View contentView, boolean keyboardShown, boolean fullScreen) {
        this.fullScreen = fullScreen;
        this.view = contentView;
        this.keyboardShown = keyboardShown;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps this listener from being registered twice on the same
                // observer.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(KeyboardWatcher.this);
                v.getViewTreeObserver().addOnGlobalLayoutListener(KeyboardWatcher.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(KeyboardWatcher.this);
            }
        });
    }

    public KeyboardWatcher(View contentView, boolean fullScreen) {
        this(contentView, false, fullScreen);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        if (fullScreen) {
            // Full-screen windows are compared with the display height: any visible frame bottom
            // above the screen bottom counts as the keyboard, e.g. screen 1920 and r.bottom 1100
            // give 820.
            int screenHeight = ScreenUtils.getScreenHeight();
            int heightDifference = screenHeight - r.bottom;
            if (!keyboardShown && heightDifference > 0) {
                keyboardShown = true;
                notifyKeyboardShown(heightDifference);
            } else if (keyboardShown && heightDifference <= 0) {
                keyboardShown = false;
                notifyKeyboardHidden();
            }
        } else {
            // Otherwise the root view height minus the visible frame height is used with a 100 px
            // threshold: root 1920 and a frame from 0 to 1000 give 920, reported as shown; a
            // difference of exactly 100 changes neither state.
            int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);

            if (!keyboardShown && heightDiff > 100) {
                keyboardShown = true;
                notifyKeyboardShown(heightDiff);
            } else if (keyboardShown && heightDiff < 100) {
                keyboardShown = false;
                notifyKeyboardHidden();
            }

        }
    }

    public void setListener(KeyboardCallback l) {
        this.listener = l;
    }

    private synchronized void notifyKeyboardShown(final int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        if (listener != null) {
            listener.onKeyboardShown(keyboardHeight);
        }
    }

    private synchronized void notifyKeyboardHidden() {
        this.keyboardHeight = 0;
        if (listener != null) {
            listener.onKeyboardHidden();
        }
    }

    public interface KeyboardCallback {
        public void onKeyboardShown(int keyboardHeight);

        public void onKeyboardHidden();
    }
}
