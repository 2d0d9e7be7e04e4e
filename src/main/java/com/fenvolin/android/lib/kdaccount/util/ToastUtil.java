/*
 * Shows toasts through one shared Toast that is reused, so a new message replaces the visible text
 * instead of queueing another toast.
 */
package com.fenvolin.android.lib.kdaccount.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 对Toast的封装
 *
 */
public class ToastUtil {

    private static Toast toast = null;

    public static void showResId(Context context, int resId) {
        showTextWithDuration(context, context.getResources().getText(resId), Toast.LENGTH_LONG);
    }

    public static void showText(Context context, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            showTextWithDuration(context, text, Toast.LENGTH_LONG);
        }
    }

    /**
     * The Toast is built on the first call, so its context and duration come from that call; later
     * durations are ignored.
     */
    public static void showTextWithDuration(Context context, CharSequence text, int duration) {
        if (!TextUtils.isEmpty(text)) {
            if (toast == null) {
                toast = Toast.makeText(context, "", duration);
            }
            toast.setText(text);
            toast.show();
        }
    }
}
