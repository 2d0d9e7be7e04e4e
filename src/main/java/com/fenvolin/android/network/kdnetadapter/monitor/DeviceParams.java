/*
 * Builds the flat string map of device and app attributes that BaseRequest sends as the request
 * header. Static attributes are read once into a process-wide cache. Each call copies that cache
 * and overlays the values from the registered ParamProvider. It then fills in app state and
 * network type only where the provider left them out, always refreshes the Wi-Fi values, and
 * finally overlays the caller's custom params.
 */
package com.fenvolin.android.network.kdnetadapter.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceParams {

    private DeviceParams(){}

    /**
     * Filled on the first buildParams call under the class lock and never rebuilt, so screen size,
     * version and the other static values keep their first-read values for the life of the
     * process.
     */
    private static Map<String, String> cachedParams = null;

    public static Map<String, String> getParams(Context context) {
        return getParams(context, null);
    }


    /**
     * 获取公参
     *
     * @param context      context
     * @param customParams 业务自定义参数
     * @return 公参
     */
    public static Map<String, String> getParams(Context context, Map<String, String> customParams) {
        // Provider values are fetched on every call, so they can change between requests while the
        // device cache cannot.
        Map<String, String> commonLogicParams = Providers.getParamProvider() != null ?
                Providers.getParamProvider().provide() : null;
        Map<String, String> commonParams = buildParams(context, commonLogicParams);
        if (customParams != null && customParams.size() >= 0) {
            // Applied last, so a custom key overrides the same key from the device cache, the
            // provider or the computed values.
            commonParams.putAll(customParams);
        }
        return commonParams;
    }


    private static Map<String, String> buildParams(Context ctx, Map<String, String> commonParams) {
        // A new map per call keeps the cache untouched when callers add keys, as BaseRequest does
        // with sessionid.
        Map<String, String> deviceParams = new HashMap<>();
        // The null check and the build share one lock, so concurrent first calls run
        // buildDeviceInfo only once.
        synchronized (DeviceParams.class) {
            if (cachedParams == null) {
                cachedParams = buildDeviceInfo(ctx);
            }
        }
        if (cachedParams != null) {
            deviceParams.putAll(cachedParams);
        }
        if (commonParams != null && commonParams.size() > 0) {
            deviceParams.putAll(commonParams);
        }

        // A provider-supplied appstatus is kept; otherwise foreground state is read now, since it
        // changes between requests.
        if (!deviceParams.containsKey("appstatus")) {
            String status = EnvironmentInfo.isAppInForeground(ctx)
                    ? "active" : "background";
            deviceParams.put("appstatus", status);
        }

        // If either key is missing, both are recomputed and overwrite any provider value;
        // netsubtype joins subtype number and name, e.g. 13 and "LTE" give "13_LTE", and is ""
        // when there is no network info.
        if (!deviceParams.containsKey("network") ||
                !deviceParams.containsKey("netsubtype")) {
            NetworkInfo networkInfo = ConfigProvider.getNetworkInfo(ctx);
            String netType = ConfigProvider.toNetworkName(ConfigProvider.getNetworkType(ctx, networkInfo));
            deviceParams.put("network", netType);
            deviceParams.put("netsubtype",
                    networkInfo == null ? "" : networkInfo.getSubtype() + "_" + networkInfo.getSubtypeName());
        }

        // The Wi-Fi values are written unconditionally, replacing provider values, with null or
        // empty stored as "".
        String wifiSsid = EnvironmentInfo.getWifiSsid(ctx);
        String wifiMac = EnvironmentInfo.getWifiMacExcludeColon(ctx);

        deviceParams.put("wssid", TextUtils.isEmpty(wifiSsid) ? "" : wifiSsid);
        deviceParams.put("wmac", TextUtils.isEmpty(wifiMac) ? "" : wifiMac);

        return deviceParams;
    }

    /**
     * Collects the values that do not change while the process runs; brand and model have every
     * space replaced by an underscore, e.g. "a b c" becomes "a_b_c", and os is the SDK level as a
     * decimal string.
     */
    @SuppressLint("HardwareIds")
    private static Map<String, String> buildDeviceInfo(Context ctx) {
        Map<String, String> baseParams = new HashMap<>();

        baseParams.put("w", "" + EnvironmentInfo.getScreenWidth(ctx));
        baseParams.put("h", "" + EnvironmentInfo.getScreenHeight(ctx));
        baseParams.put("imei", EnvironmentInfo.getImei(ctx));
        baseParams.put("imsi", EnvironmentInfo.getImsi(ctx));
        baseParams.put("brand", Build.BRAND.replaceAll(" ", "_"));
        baseParams.put("mid", Build.MODEL.replaceAll(" ", "_"));
        baseParams.put("os", Build.VERSION.SDK_INT + "");
        baseParams.put("mac", EnvironmentInfo.getMacAddress(ctx));
        baseParams.put("platform", "android");
        baseParams.put("apiv", EnvironmentInfo.getApiVersion(ctx));
        baseParams.put("version", EnvironmentInfo.getVersion(ctx));
        baseParams.put("android_id", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        baseParams.put("serial_no", Build.SERIAL);
        baseParams.put("appid", ctx.getPackageName());
        baseParams.put("dpi", String.valueOf(ctx.getResources().getDisplayMetrics().densityDpi));
        baseParams.put("iccid", EnvironmentInfo.getIccid(ctx));
        baseParams.put("build", EnvironmentInfo.getBuild(ctx));
        baseParams.put("channel", EnvironmentInfo.getChannel(ctx));
        return baseParams;
    }
}
