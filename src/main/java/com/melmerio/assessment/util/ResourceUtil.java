/*
 * Resolves strings, drawables and colors against the application context's resources. From API 23
 * (M) on, drawables and colors come from the Context calls, which apply the context's theme. Older
 * devices use the Resources calls, which take no theme.
 */
package com.melmerio.assessment.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ResourceUtil {

    public static Context getAppContext() {
        return AppUtil.getAppContext();
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getAppContext().getDrawable(resId);
        } else {
            return getResources().getDrawable(resId);
        }
    }

    public static int getColor(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getAppContext().getColor(resId);
        } else {
            return getAppContext().getResources().getColor(resId);
        }
    }
}
