// Stand-in for the maker's Flurry analytics wrapper (FlurryTracker): counts the open sessions on the device; nothing is sent anywhere.
package com.geili.fenvolin.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryTracker {
    private static int openSessions;

    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
        if (FlurryConfig.logEnabled) {
            Log.d("Flurry", "start session " + context.getClass().getSimpleName() + ", open: " + openSessions);
        }
    }

    public static synchronized void onEndSession(Context context) {
        openSessions = Math.max(0, openSessions - 1);
        if (FlurryConfig.logEnabled) {
            Log.d("Flurry", "end session " + context.getClass().getSimpleName() + ", open: " + openSessions);
        }
    }
}
