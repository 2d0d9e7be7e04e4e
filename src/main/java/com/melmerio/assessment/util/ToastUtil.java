/*
 * Shows toasts on the application context and keeps the last one in a static field so the next
 * call can cancel it first.
 */
package com.melmerio.assessment.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.melmerio.assessment.service.ServiceLocator;

public class ToastUtil {

    private static Toast toast;

    public static void show(CharSequence message) {
        // Null or empty messages are skipped, and each shown message cancels the previous toast.
        if (!TextUtils.isEmpty(message)) {
            showWithCancel(message, true);
        }
    }

    public static void showWithCancel(CharSequence message, boolean cancelPrevious) {
        showWithDuration(message, cancelPrevious, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(CharSequence message, boolean cancelPrevious, int duration) {
        if (cancelPrevious && toast != null) {
            toast.cancel();
        }
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        toast = Toast.makeText(ServiceLocator.getApplication(),
                message, duration);
        toast.show();
    }
}
