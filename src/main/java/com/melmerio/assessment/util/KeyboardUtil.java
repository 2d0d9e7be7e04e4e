/*
 * Shows and hides the soft keyboard for an activity through InputMethodManager. The window token
 * comes from the decor view, a given view or the current focus. Failures are caught as Throwable
 * and logged through LogUtil. The exception is showKeyboard's focus lookup, which runs outside its
 * try block.
 */
package com.melmerio.assessment.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * 隐藏输入键盘
     */
    public static void hideKeyboard(Activity activity) {
        try {
            // 隐藏键盘
            View view = activity.getWindow().getDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable throwable) {
            LogUtil.errorWithException(throwable.getMessage(), throwable);
        }
    }

    /**
     * 隐藏输入键盘
     */
    public static void hideKeyboardForView(View view, Activity activity) {
        try {
            if (view == null) {
                // With no view given, the focused view supplies the token; with no focus there is
                // nothing to hide.
                view = activity.getWindow().getCurrentFocus();
                if (null == view) {
                    return;
                }
            }
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable throwable) {
            LogUtil.errorWithException(throwable.getMessage(), throwable);
        }
    }

    /**
     * 显示输入键盘，无输入view会获取当前focus，再无从显示
     */
    public static void showKeyboard(View view, Activity activity) {
        // A null view falls back to the current focus. activity must be non-null, since this
        // lookup is outside the try.
        if (view == null) {
            view = activity.getCurrentFocus();
            if (null == view) {
                return;
            }
        }
        try {
            view.requestFocus(); // request for focus
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. The 0 flag used in
            // the hide methods above closes it, while AppUtil.hideKeyboard's HIDE_NOT_ALWAYS
            // leaves it open.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Throwable throwable) {
            LogUtil.errorWithException(throwable.getMessage(), throwable);
        }
    }

    public static boolean isSoftInputUnspecified(Activity activity) {
        // True only when the window's softInputMode has no state, adjust or other soft input flag
        // set.
        return activity.getWindow().getAttributes().softInputMode == 0;
    }
}
