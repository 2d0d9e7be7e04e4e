/*
 * Keeps the application context for the monitor package and offers static helpers: the base URL, a
 * key built from a context's class name, a small integer code for the active network with its
 * name, and GZIP compression of byte arrays. init stores only a weak reference to the application
 * context, and getContext reads it back. The result of getNetworkInfo can be passed to
 * getNetworkType, and toNetworkName turns that code into a label such as "WIFI" or "4G". compress
 * is independent of the context and returns null for empty input.
 */
package com.fenvolin.android.network.kdnetadapter.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.lib.log.Logger2;
import com.melmerio.assessment.RequestConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.zip.GZIPOutputStream;

public class ConfigProvider {

    /**
     * Assigned only by init, and it holds the application context rather than the caller's
     * context, weakly referenced, so it can become null later.
     */
    private static WeakReference<Context> appContext;

    public static void init(Context context) {
        if (context != null) {
            // A null context leaves any earlier value in place. Storing the application context
            // means an Activity passed in is never the object kept.
            appContext = new WeakReference<Context>(context.getApplicationContext());
        }
    }

    public static Context getContext() {
        // init must have run first, since appContext is only assigned there.
        return appContext.get();
    }

    /**
     * The context argument is not used; the URL comes from RequestConstants alone.
     */
    public static String getBaseUrl(Context context) {
        return RequestConstants.getBaseUrl();
    }

    private static final Logger2 log = LogHelper.getDefaultLogger();


    public static String getContextKey(Context c) {
        // The key depends only on the simple class name, so every instance of one class shares a
        // key; for example, an activity class named MainActivity gives "context_MainActivity".
        return "context_" + c.getClass().getSimpleName();
    }

    /**
     * 获取网络类型
     */
    public static String toNetworkName(int networkType) {
        // The codes match those from getNetworkType: 0 to 3 get a name, and 4 or any other value
        // stays "UNKNOWN".
        String ret = "UNKNOWN";
        switch (networkType) {
            case 0:
                ret = "WIFI";
                break;
            case 1:
                ret = "2G";
                break;
            case 2:
                ret = "3G";
                break;
            case 3:
                ret = "4G";
                break;
            default:
                break;
        }
        return ret;
    }

    // 0 WIFI, 1 2G, 2 3G, 3 4G, 4 unknown; other mobile subtypes count as 3G
    public static int getNetworkType(Context context, NetworkInfo info) {
        // Starting at 2 makes a mobile connection whose subtype is not listed below count as 3G. A
        // null info or context, or a connection that is neither Wi-Fi nor mobile, becomes 4.
        int networkType = 2;
        if (info != null && context != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 0;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = 1;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = 3;
                        break;
                    default:
                        break;
                }
                // Logs the raw telephony subtype number, not the mapped code.
                log.debug("network type：" + subType);
            } else {
                networkType = 4;
            }
        } else {
            networkType = 4;
        }
        return networkType;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This can return null when no network is active, and getNetworkType maps a null info to
        // 4.
        return manager.getActiveNetworkInfo();
    }


    /**
     * G-Zip压缩
     */
    public static byte[] compress(byte[] source) throws Exception {
        byte[] result = null;
        // Null or empty input returns null, not an empty array.
        if (null == source || source.length == 0) {
            return result;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(source));
        // The source is copied through the compressor in 512-byte chunks.
        byte[] res = new byte[512];
        int i;
        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(out);
            while ((i = bis.read(res)) != -1) {
                gzipOutputStream.write(res, 0, i);
                gzipOutputStream.flush();
            }
            bis.close();
            // Closing the GZIP stream writes its trailer into out, so toByteArray must come after
            // this close or the output would be incomplete.
            gzipOutputStream.close();
            result = out.toByteArray();
        } finally {
            try {
                // Only out is closed here. Exceptions thrown while compressing are not caught, so
                // they reach the caller after this cleanup.
                out.close();
            } catch (Exception e) {
                log.error("gzipOutputStream close failed");
            }
        }
        return result;
    }
}
