/*
 * Collects device, app and network fields into string maps used as request headers. A fixed set of
 * device fields is built once and cached in a static map. Each buildHeaders call copies that cache
 * into a new map, layers caller headers on top, then adds app state, network type and Wi-Fi
 * identifiers. Custom headers come from the creator registered in EncryptConfig, when one is
 * present, and buildEncryptedPostData uses the same headers to produce a complete encrypted form
 * string without a request object.
 */
package com.fenvolin.net.request;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.net.EncryptConfig;
import com.fenvolin.net.KDUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {

    private static final Logger2 logger = NetworkUtil.getLogger();

    private DeviceInfo() {

    }

    public static Map<String, String> getDeviceHeaders(Context context) {
        return getMergedHeaders(context, null);
    }

    /**
     * Precedence from low to high is cached device fields, then creator headers. appstatus and the
     * network fields fill in only if still missing, wssid and wmac overwrite both, and the given
     * header map, applied last, overrides everything.
     */
    public static Map<String, String> getMergedHeaders(Context context, Map<String, String> header) {
        Map<String, String> params = null;
        if(EncryptConfig.getCustomerHeadeerCreator() != null) {
            params = EncryptConfig.getCustomerHeadeerCreator().createCustomerHeader();
        }
        params = buildHeaders(context, params);
        if (header != null && header.size() > 0) {
            params.putAll(header);
        }
        return params;
    }

    /**
     * Filled once from the first context seen; later calls reuse it, so screen size, version and
     * the other fields are fixed for the process.
     */
    private static Map<String, String> headerCache = null;

    public static String buildEncryptedPostData(Context context) {
        String resultPostData = null;
        try {
            JSONObject req = new JSONObject();
            JSONObject jheader = ParamJsonUtil.toJson(buildHeaders(context, getCustomHeaders()));
            req.put("header", jheader);
            JSONObject jbody = ParamJsonUtil.toJson(null);
            req.put("body", jbody);
            String postString = req.toString();
            // Uses a fixed kid literal both for encryption and in the form, with gzip off and
            // encryption on; the body part is whatever ParamJsonUtil makes of null. Any failure is
            // logged and null is returned.
            String encryptString = SafeUtil.encrypt(context, postString.getBytes(), "3.0.1");
            resultPostData = "edata=" + URLEncoder.encode(encryptString, "utf-8") + "&platform=android&gzipType=0&kid=3.0.1" +
                    "&encryType=1&crc=" + CodecUtil.md5Hex(postString);
        } catch (Exception ex) {
            logger.errorWithThrowable("encry post data error", ex);
        }

        return resultPostData;
    }

    private static Map<String, String> buildHeaders(Context context, Map<String, String> header) {
        Map<String, String> params = new HashMap<String, String>();

        // The class lock makes the cache fill once even when requests build headers on several
        // threads.
        synchronized (DeviceInfo.class) {
            if (null == headerCache)
                headerCache = createDeviceHeaders(context);
        }

        if (null != headerCache) {
            params.putAll(headerCache);
        }

        if (null != header && header.size() > 0) {
            params.putAll(header);
        }

        if (!params.containsKey("appstatus")) {
            params.put("appstatus", KDUtil.isAppOnForeground(context) ? "active" : "background");
        }

        // 网络状态
        if (!params.containsKey("network") || !params.containsKey("netsubtype")) {
            // If either network field is missing, both are recomputed: subtype 13 named LTE gives
            // netsubtype "13_LTE", and no active network gives an empty subtype.
            NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(context);
            String netType = NetworkUtil.networkTypeName(NetworkUtil.getNetworkType(context, networkInfo));
            params.put("network", netType);

            // 网络子类型
            String netSubType = networkInfo == null ? "" : networkInfo.getSubtype() + "_" + networkInfo.getSubtypeName();
            params.put("netsubtype", netSubType);
        }

        // Read on every call rather than cached, so a Wi-Fi change shows up in the next request;
        // missing values become empty strings.
        String ssid = KDUtil.getWifiSSID(context);
        String bssid = KDUtil.getWifiBSSID(context);
        params.put("wssid", TextUtils.isEmpty(ssid) ? "" : ssid);
        params.put("wmac", TextUtils.isEmpty(bssid) ? "" : bssid);

        return params;
    }

    public static Map<String, String> getCustomHeaders() {
        Map<String, String> custom_header = null;
        if(EncryptConfig.getCustomerHeadeerCreator() != null) {
            custom_header = EncryptConfig.getCustomerHeadeerCreator().createCustomerHeader();
        }
        return custom_header;
    }

    /**
     * Returns the shared cache itself, not a copy, so changes to it reach every later header map.
     */
    public static Map<String, String> getCachedHeaders(Context context) {
        if (null == headerCache)
            headerCache = createDeviceHeaders(context);
        return headerCache;
    }

    public static JSONObject toJsonObject(Map<String, String> header) {
        return ParamJsonUtil.toJson(header);
    }

    /**
     * Spaces in brand and model become underscores, and serial_no falls back to "unknown" below
     * Gingerbread.
     */
    private static Map<String, String> createDeviceHeaders(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("w", "" + KDUtil.getScreenWidth(context));
        params.put("h", "" + KDUtil.getScreenHeight(context));
        params.put("imei", KDUtil.getIMEI(context));
        params.put("imsi", KDUtil.getIMSI(context));
        params.put("brand", Build.BRAND.replaceAll(" ", "_"));
        params.put("mid", Build.MODEL.replaceAll(" ", "_"));
        params.put("os", "" + Build.VERSION.SDK_INT);
        params.put("mac", KDUtil.getLocalMacAddress(context));
        params.put("platform", "android");
        params.put("apiv", KDUtil.getAPIV(context));

        // 客户端版本
        params.put("version", KDUtil.getAppVersion(context));

        // android_id
        params.put("android_id", Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));

        // serial_no
        params.put("serial_no", android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD ? android.os.Build.SERIAL : "unknown");

        // appid
        params.put("appid", context.getPackageName());

        // dpi
        params.put("dpi", String.valueOf(context.getResources().getDisplayMetrics().densityDpi));

        // iccid sim卡序列号
        params.put("iccid", NetworkUtil.getIccId(context));

        // build 版本
        params.put("build", KDUtil.getBuildNum(context));

        // 渠道号
        params.put("channel", KDUtil.getAppChannel(context));

        return params;
    }
}
