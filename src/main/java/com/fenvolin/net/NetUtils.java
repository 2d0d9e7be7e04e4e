/*
 * Inspects connectivity for the request stacks: isWapNetwork decides whether the system proxy is
 * used, and the proxy getters read android.net.Proxy before Honeycomb and the http.proxyHost and
 * http.proxyPort system properties from Honeycomb on. Two small helpers report reachability and an
 * exception's class name.
 */
package com.fenvolin.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

class NetUtils {

    /**
     * 判断当前设备是否在cmwap网络上
     *
     * @param context Context
     * @return 如果Context不为null且处于cmwap下，返回true，否则返回false.
     */
    public static boolean isWapNetwork(Context context) {
        if (context == null) {
            return false;
        }
        // True only for an active mobile network with a non-empty proxy host, a positive proxy
        // port and extra info containing "wap" in any case; a null context or any exception gives
        // false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!(cm == null)) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo == null) {
                    return false;
                }
                if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                    return false;
                }
                if (TextUtils.isEmpty(getProxyHost(context))
                        || getProxyPort(context) <= 0) {
                    return false;
                }
                String info = networkInfo.getExtraInfo();
                if (TextUtils.isEmpty(info)) {
                    return false;
                }
                // Locale.US keeps the lowercasing independent of the device locale, so extra info
                // "MYWAP" becomes "mywap" and matches.
                info = info.toLowerCase(Locale.US);
                // the APN name of a WAP connection contains "wap"
                if (info != null && info.contains("wap")) {
                    return true;
                }
            }

        } catch (Exception e) {
        }
        return false;
    }

    public static String getProxyHost(Context c) {
        String proxy = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Extract default proxy from static methods
            if (c != null) {
                proxy = Proxy.getHost(c);
                // An empty per-context host falls back to the default host, which may itself be
                // null.
                if (TextUtils.isEmpty(proxy)) {
                    proxy = Proxy.getDefaultHost();
                }
            } else {
                proxy = Proxy.getDefaultHost();
            }
        } else {
            proxy = System.getProperty("http.proxyHost"); //$NON-NLS-1$
        }
        return proxy;
    }

    public static int getProxyPort(Context c) {
        int defPort = -1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Extract default proxy from static methods
            if (c != null) {
                defPort = Proxy.getPort(c);
                if (defPort <= 0) {
                    defPort = Proxy.getDefaultPort();
                }
            } else {
                defPort = Proxy.getDefaultPort();
            }
        } else {
            try {
                // When the property is unset, parseInt receives null and throws
                // NumberFormatException, so the port is -1, as it is for any non-numeric value.
                defPort = Integer.parseInt(System
                        .getProperty("http.proxyPort")); //$NON-NLS-1$
            } catch (NumberFormatException e) {
                defPort = -1;
            }
        }
        return defPort;
    }

    /**
     * Returns true if data connectivity is available
     */
    public static boolean isNetworkAvailable(Context c) {
        boolean result = false;
        try {
            if (c != null) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null) {
                    // True if the active network is either available or connected; no active
                    // network gives false, and a null ConnectivityManager throws a
                    // NullPointerException that the catch turns into false.
                    result = netInfo.isAvailable()
                            || netInfo.isConnected();
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getErrorName(Throwable e) {
        if (e == null) {
            return "unknown";
        }
        return e.getClass().getSimpleName();
    }
}
