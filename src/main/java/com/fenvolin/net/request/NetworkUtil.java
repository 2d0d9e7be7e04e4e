/*
 * Helpers that describe the device's connection. getActiveNetworkInfo reads the current network
 * from the system connectivity service, getNetworkType reduces it to a small code, and
 * networkTypeName turns that code into a label. getIccId collects SIM card serials, and getLogger
 * hands the shared logger to other classes.
 */
package com.fenvolin.net.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.List;

class NetworkUtil {

    private static final Logger2 logger = LoggerFactory.getLoggerForName("kdnet");

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps the codes from getNetworkType to labels; 4, and any other value outside 0 to 3, gives
     * "UNKNOWN".
     */
    public static String networkTypeName(int networkType) {
        String typeName = "UNKNOWN";
        switch (networkType) {
            case 0:
                typeName = "WIFI";
                break;
            case 1:
                typeName = "2G";
                break;
            case 2:
                typeName = "3G";
                break;
            case 3:
                typeName = "4G";
                break;
        }
        return typeName;
    }

    // 0 = WIFI, 1 = 2G, 2 = 3G, 3 = 4G, 4 = unknown
    public static int getNetworkType(Context context, NetworkInfo networkInfo) {
        int networkType;
        // A missing input, or any connection type other than Wi-Fi or mobile, gives 4.
        if (networkInfo == null || context == null) {
            networkType = 4;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = 0;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();
            // Only GPRS, EDGE and CDMA count as 2G, and only LTE counts as 4G; every other mobile
            // subtype, including unknown ones, falls to 3G, so HSPA gives 2.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType = 1;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = 3;
                    break;
                default:
                    networkType = 2;
                    break;
            }
            logger.debug("network type：" + subType);
        } else {
            networkType = 4;
        }

        return networkType;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Needs a non-null context; returns null when no network is active, and getNetworkType
        // turns that into 4.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Returns "" for a null context; on API 22 and above it joins the ICC IDs of all active
     * subscriptions with commas, and on older versions it reads the single SIM serial.
     */
    public static String getIccId(Context context) {
        String iccId;
        if (context == null) {
            iccId = "";
        } else {
            StringBuilder sb = new StringBuilder();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    if (subscriptionInfoList != null) {
                        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                            sb.append(subscriptionInfo.getIccId()).append(",");
                        }

                        // Drops the trailing comma, so "A,B," becomes "A,B".
                        sb.deleteCharAt(sb.length() - 1);
                    }
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    sb.append(telephonyManager.getSimSerialNumber());
                }
            } catch (Exception e) {
                // Any failure, such as a SecurityException when phone-state permission is missing,
                // is logged, and whatever was built so far is returned.
                logger.errorWithThrowable("getICCID error", e);
            }
            iccId = sb.toString();
        }
        return iccId;
    }

    static Logger2 getLogger() {
        return logger;
    }
}
