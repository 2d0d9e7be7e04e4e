/*
 * Logs to Android Log under a tag built from the calling site, so callers pass only the message.
 */
package com.melmerio.assessment.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    private static String getCallerTag() {
        // Index 2 skips getCallerTag and the LogUtil method that called it, landing on that
        // method's caller. Calling getCallerTag from any other depth would tag the wrong frame.
        // Example tag: fx:KeyboardUtil.hideKeyboard(L:12).
        StackTraceElement element = new Throwable().getStackTrace()[2];
        String className = element.getClassName();
        String tag = String.format("%s.%s(L:%d)",
                className.substring(className.lastIndexOf(".") + 1),
                element.getMethodName(), element.getLineNumber());
        String sharedTag = "fx";
        if (!TextUtils.isEmpty(sharedTag)) {
            tag = sharedTag + ':' + tag;
        }
        return tag;
    }

    public static void debug(String s) {
        Log.d(getCallerTag(), s);
    }

    public static void error(String s) {
        Log.e(getCallerTag(), s);
    }

    public static void errorWithException(String s, Throwable throwable) {
        Log.e(getCallerTag(), s, throwable);
    }
}
