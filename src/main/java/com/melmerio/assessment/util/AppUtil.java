/*
 * Static helpers that reach app-wide Android services through the application context from
 * ServiceLocator. They cover analytics request parameters, main-thread posting, keyboard hiding,
 * connectivity checks, package metadata, intent resolution and clipboard copying. The two version
 * lookups keep their first non-empty result in static fields, so later calls skip the
 * PackageManager. Several helpers catch their expected exceptions, log them through the shared
 * logger and return a default instead of throwing.
 */
package com.melmerio.assessment.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.service.ServiceLocator;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

    private static TypedValue typedValue = new TypedValue();
    /**
     * Set by getApiVersion once the metadata read succeeds; an empty value counts as not cached.
     */
    private static String cachedApiVersion;
    /**
     * Set by getVersionName on success; empty or null counts as not cached, so the lookup runs
     * again.
     */
    private static String cachedVersionName;
    private static Logger2 logger = LoggerFactory.getLoggerForName("fxUtil");
    /**
     * Bound to the main looper when the class loads, so runnables posted through post and
     * postDelayed run on the UI thread whatever thread calls them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getAppContext() {
        return ServiceLocator.getApplication();
    }

    /**
     * The analysis agent's entity is turned into a string and reparsed as JSON, and optString
     * turns a missing suid or cuid into an empty string. Login fields are added only when the
     * network service reports a logged-in user. A JSONException is logged and the map built so far
     * is returned, which is empty if the parse itself failed.
     */
    public static Map<String, String> getAnalysisParams() {
        HashMap<String, String> result = new HashMap<>();
        String kdEntity = AnalysisAgent.getKDEntity(getAppContext()).toString();
        try {
            JSONObject obj = new JSONObject(kdEntity);
            result.put("suid", obj.optString("suid"));
            result.put("cuid", obj.optString("cuid"));
            if (ServiceLocator.getNetworkService().isLoggedIn()) {
                result.put("userID", ServiceLocator.getNetworkService().getUserId());
                result.put("user_id", ServiceLocator.getNetworkService().getUserId());
                result.put("wduss", ServiceLocator.getNetworkService().getWduss());
                result.put("access_token", ServiceLocator.getNetworkService().getAccessToken());
                result.put("wfr", "wd_app");
            }

            // Only the pre_online environment gets the extra debug_port entry.
            if ("pre_online".equals(EnvironmentConfig.getEnv())) {
                result.put("debug_port", "fxx");
            }
        } catch (JSONException e) {
            logger.errorWithThrowable("", e);
        }
        return result;
    }

    /**
     * The delay is in milliseconds, as with Handler.postDelayed.
     */
    public static void postDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public static void post(Runnable r) {
        // A zero delay still queues the runnable behind pending main-thread messages instead of
        // running it inline, even when called on the main thread.
        postDelayed(r, 0);
    }

    /**
     * A null context or view makes this a no-op. HIDE_NOT_ALWAYS asks the input method to leave
     * open a keyboard that was shown with SHOW_FORCED.
     */
    public static void hideKeyboard(Context context, View v) {
        if (context != null && v != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                logger.errorWithThrowable("", e);
            }
        }
    }

    /**
     * A null context returns false without touching the connectivity service.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            // No active network gives false.
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Reads the integer KD_APIV entry from the manifest metadata and returns it as text.
     * Bundle.getInt gives 0 for a missing key, so an absent entry yields "0", which is non-empty
     * and gets cached. On NameNotFoundException the result is "" and nothing is cached, so the
     * next call retries.
     */
    public static final String getApiVersion(Context context) {
        if (!TextUtils.isEmpty(cachedApiVersion)) {
            return cachedApiVersion;
        } else {
            PackageManager packageManager = context.getPackageManager();
            String versionApiv = "";
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                versionApiv = applicationInfo.metaData.getInt("KD_APIV") + "";
                cachedApiVersion = versionApiv;
                if (TextUtils.isEmpty(versionApiv)) {
                    logger.error("APIV not set , please check");
                }
            } catch (PackageManager.NameNotFoundException e) {
                logger.errorWithThrowable("obtain app APIV error", e);
            }
            return versionApiv;
        }
    }

    /**
     * Returns the manifest versionName and caches it. On NameNotFoundException it returns
     * "unknown" without caching, so a later call tries again.
     */
    public static final String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }

        String versionName;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            cachedVersionName = packageInfo.versionName;
            versionName = cachedVersionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("obtain app version error", e);
            versionName = "unknown";
        }
        return versionName;
    }

    /**
     * True only when the package manager returns info for pkgName. The NameNotFoundException for
     * an absent package is caught with every other exception, logged, and gives false.
     */
    public static boolean isAppInstalled(String pkgName) {
        boolean result = false;
        try {
            PackageInfo info = AppUtil.getAppContext().getPackageManager().getPackageInfo(pkgName, 0);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            logger.errorWithThrowable("", e);
        }
        return result;
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the set that
     * startActivity with an implicit intent can launch.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Goes through the application context's clipboard service; any failure is logged and reported
     * as false.
     */
    public static boolean copyToClipboard(String text) {

        boolean result = false;
        try {
            ClipboardManager clipboardManager =
                    (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
            result = true;
        } catch (Exception e) {
            logger.errorWithThrowable("", e);
        }
        return result;
    }
}
