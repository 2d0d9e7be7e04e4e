/*
 * Sends broadcasts and registers receivers through the support library's LocalBroadcastManager,
 * which delivers intents only to receivers in the same process. getInstance returns the one
 * per-process manager, so every call here reaches the same receiver registry whichever context is
 * passed.
 */
package com.melmerio.assessment.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastUtil {

    public static void sendLocalBroadcast(Context context, Intent intent) {
        getLocalBroadcastManager(context).sendBroadcast(intent);
    }

    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        getLocalBroadcastManager(context).registerReceiver(receiver, filter);
    }

    private static LocalBroadcastManager getLocalBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
