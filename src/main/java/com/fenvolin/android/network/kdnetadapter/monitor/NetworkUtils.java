/*
 * Network helpers: a connectivity check and a short exception name for reporting.
 */
package com.fenvolin.android.network.kdnetadapter.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.lib.log.Logger2;

public class NetworkUtils {

    private static Logger2 logger = LogHelper.getDefaultLogger();

    /**
     * Returns true only when an active network exists and reports itself available or connected; a
     * null context, no active network or any exception while querying gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean isNetActive = false;

        if (null != context) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (activeNetInfo == null
                        || !(activeNetInfo.isAvailable() || activeNetInfo
                        .isConnected())) {
                    isNetActive = false;
                } else {
                    isNetActive = true;
                }

            } catch (Exception e) {
                logger.error(e);
            }
        }

        return isNetActive;
    }

    /**
     * Gives the simple class name, e.g. "SocketTimeoutException", or "unknown" for null.
     */
    public static String getExceptionName(Throwable throwable){
        return throwable == null ? "unknown" : throwable.getClass().getSimpleName();
    }


}
