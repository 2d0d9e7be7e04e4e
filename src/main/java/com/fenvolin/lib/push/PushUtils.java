/*
 * Static helpers for the push code: a process check, a main-thread handler for posting work, and
 * small lookups for the app key, debug mode, channel names and API URLs. runAsync and
 * runAsyncDelayed use the handler that initRuntime creates, so initRuntime must run first, either
 * directly or through checkPushStatus.
 */
package com.fenvolin.lib.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.fenvolin.lib.update.AppUpdater;

import java.util.List;

class PushUtils {

    /**
     * Posts to the main thread; set up by initRuntime.
     */
    private static Handler sHandler;

    /**
     * The main process is the one whose name equals the package name; if the name cannot be found,
     * equals(null) gives false.
     */
    static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * Finds this process by pid in the running list; returns null when the list is null or has no
     * entry with that pid.
     */
    static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Lifecycle callbacks need registerPushChannel to have set a configuration.
     */
    static void checkPushStatus(Context context) {
        // Creates the handler before the check, so the handler exists even when the check throws.
        initRuntime(context);
        if (KDPushManager.getInstance(context).getPushConfiguration() == null) {
            throw new IllegalStateException("push has not been registered, call KDPushManager.registerPushChannel first");
        }
    }

    static String getAppKey(Context context) {
        return context.getPackageName();
    }

    /**
     * synchronized so that two first callers cannot both create a handler; the handler is bound to
     * the main looper whichever thread calls.
     */
    static synchronized void initRuntime(Context context) {
        if (sHandler == null) {
            sHandler = new Handler(context.getMainLooper());
        }
    }

    /**
     * Runs the task later on the main thread; throws NullPointerException if initRuntime has not
     * run yet.
     */
    static void runAsync(Runnable task) {
        sHandler.post(task);
    }

    static void runAsyncDelayed(Runnable task, long delayMillis) {
        sHandler.postDelayed(task, delayMillis);
    }

    static boolean isDebugMode(Context context) {
        return KDPushManager.isDebug();
    }

    static String getPushTypeName(PushConstants.PushType pushType) {
        return pushType.getPushName();
    }

    /**
     * Push calls go to the same gateway as the update check.
     */
    static String buildUrl(Context context, String path) {
        return AppUpdater.buildApiUrl(context, path);
    }
}
