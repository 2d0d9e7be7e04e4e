/*
 * Static getters for the screen, device, SIM, network and app values that analysis requests carry.
 * Most of them pass straight through to KDUtil, and the ICCID comes from EnvironmentInfo. Only the
 * network type, the subtype and the app status are worked out here, and the first two come from
 * the active connection.
 */
package com.fenvolin.lib.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.android.network.kdnetadapter.monitor.EnvironmentInfo;
import com.fenvolin.net.KDUtil;

/**
 * Device and app values for the analysis requests, read the way the network library reads them.
 */
public class AnalysisCommonHeader {

    /**
     * The endpoint used to fetch the suid; it is public, static and non-final, so it can be
     * replaced at run time.
     */
    public static class SuidUrlHolder {
        public static String suidUrl = "https://tjsdk.api.analytics.example/system/suid.do";
    }

    public static int getScreenWidth(Context context) {
        return KDUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return KDUtil.getScreenHeight(context);
    }

    public static String getIMEI(Context context) {
        return KDUtil.getIMEI(context);
    }

    public static String getIMSI(Context context) {
        return KDUtil.getIMSI(context);
    }

    public static String getLocalMacAddress(Context context) {
        return KDUtil.getLocalMacAddress(context);
    }

    public static String getAppVersion(Context context) {
        return KDUtil.getAppVersion(context);
    }

    public static String getAppChannel(Context context) {
        return KDUtil.getAppChannel(context);
    }

    public static String getAPIV(Context context) {
        return KDUtil.getAPIV(context);
    }

    public static String getBuildNum(Context context) {
        return KDUtil.getBuildNum(context);
    }

    public static String getICCID(Context context) {
        // The only value read through EnvironmentInfo rather than KDUtil.
        return EnvironmentInfo.getIccid(context);
    }

    /**
     * "WIFI", "MOBILE" and so on, or "UNKNOWN" without a network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info == null ? "UNKNOWN" : info.getTypeName();
    }

    /**
     * The mobile subtype as "code_name", e.g. "13_LTE"; "" without a network.
     */
    public static String getNetSubType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info == null ? "" : info.getSubtype() + "_" + info.getSubtypeName();
    }

    public static String getAppStatus(Context context) {
        // Maps KDUtil's foreground check to "active" or "background".
        return KDUtil.isAppOnForeground(context) ? "active" : "background";
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        // Returns null when no network is active; reading this requires the network-state
        // permission.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
