/*
 * Gathers app and device facts as static methods that each take a Context. These include the build
 * number and channel read from an entry inside the installed package file, falling back to
 * manifest meta-data, plus the version and API level, telephony and Wi-Fi identifiers, screen
 * size, foreground state and values from a JSON app config stored in shared preferences. getBuild
 * and getChannel both scan the package for META-INF/channel.data, slice a payload out between byte
 * markers, and fall back to getMetaBuildNum or getMetaChannel, which read meta-data through
 * getAppMetaData. Most methods catch exceptions, log them through the shared logger and return a
 * default such as "" or a fixed placeholder. hash and md5Bytes produce lowercase hexadecimal MD5
 * digests through toHexChars.
 */
package com.fenvolin.android.network.kdnetadapter.monitor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.lib.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.json.JSONObject;

public class EnvironmentInfo {

    private static final Logger2 log = LogHelper.getDefaultLogger();

    /**
     * 获取buildnum
     */
    public static String getBuild(Context context) {
        String ret = null;
        JarFile file = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bo = null;
        try {
            try {
                // The package code path is the installed package file, opened as a jar so its
                // entries can be read directly.
                file = new JarFile(context.getPackageCodePath());
                Enumeration<JarEntry> entries = file.entries();
                JarEntry bEntry = null;
                // A linear scan that stops at the first entry named META-INF/channel.data.
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();

                    String entryName = entry.getName();
                    if (entryName.equals("META-INF/channel.data")) {
                        bEntry = entry;
                        break;
                    }
                }
                if (bEntry != null) {
                    inputStream = file.getInputStream(bEntry);
                }
            } catch (Exception e) {
                // Failures while opening or scanning are only logged, which leaves inputStream
                // null so the meta-data fallback below is used.
                log.errorWithThrowable("get jar file package code path error", e);
            }

            if (inputStream == null) {
                ret = getMetaBuildNum(context);
            } else {
                bo = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int length;
                while ((length = inputStream.read(bytes)) != -1) {
                    bo.write(bytes, 0, length);
                }
                byte[] temp = bo.toByteArray();
                // ISO-8859-1 maps each byte to exactly one char, so string indices equal byte
                // offsets and the bytes can be sliced as text without loss.
                String buildNum = new String(temp, "ISO-8859-1");
                String flag = new String(new byte[]{0x04, 0x03, 0x43, 0x4B}, "ISO-8859-1");
                // The build number is the text between the last occurrence of the first four-byte
                // marker and the last occurrence of the second. Both markers are four bytes long,
                // so flag.length() taken after reassignment still skips exactly the first marker.
                int pos1 = buildNum.lastIndexOf(flag);
                flag = new String(new byte[]{0x06, 0x05, 0x43, 0x4B}, "ISO-8859-1");
                int pos2 = buildNum.lastIndexOf(flag);
                // If the end marker is absent, pos2 is -1 and substring throws. The catch below
                // then returns the meta-data value instead.
                ret = buildNum.substring(pos1 + flag.length(), pos2);
            }
        } catch (Exception e) {
            log.errorWithThrowable("obtain builder number error", e);
            // Any failure while reading or slicing the entry yields the manifest build number or
            // its default.
            ret = getMetaBuildNum(context);
        } finally {
            // Errors while closing are logged and never replace the result already in ret.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bo != null) {
                    bo.close();
                }
                if (file != null) {
                    file.close();
                }
            } catch (Exception e) {
                log.errorWithThrowable("stream close error", e);
            }
        }
        return ret;
    }

    /**
     * Reads KD_BUILD_NUM from the application meta-data. A missing bundle, a missing or empty
     * value, or a failed lookup gives "default_buildNum".
     */
    private static String getMetaBuildNum(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            Bundle bundle = getAppMetaData(context, pm);
            if (bundle != null) {
                // Bundle.getString returns null for a value stored under another type, so such a
                // value also ends at the default.
                String buildNum = bundle.getString("KD_BUILD_NUM");
                if (!TextUtils.isEmpty(buildNum)) {
                    return buildNum;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.errorWithThrowable("obtain app BUILD_NUM error", e);
        }
        return "default_buildNum";
    }

    /**
     * Returns null when the app declares no meta-data. NameNotFoundException propagates, and every
     * caller catches it.
     */
    private static Bundle getAppMetaData(Context context, PackageManager pm) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        Bundle metaData = null;
        ApplicationInfo ai;
        // Without the GET_META_DATA flag, ai.metaData would not be filled in.
        ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        if (null != ai && null != ai.metaData) {
            metaData = ai.metaData;
        }
        return metaData;
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        String ret = null;
        JarFile file = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bo = null;
        try {
            try {
                file = new JarFile(context.getPackageCodePath());
                Enumeration<JarEntry> entries = file.entries();
                JarEntry bEntry = null;
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    if (entryName.equals("META-INF/channel.data")) {
                        bEntry = entry;
                        break;
                    }
                }
                if (bEntry != null) {
                    inputStream = file.getInputStream(bEntry);
                }
            } catch (Exception e) {
                log.errorWithThrowable("get jar file package code path error", e);
            }

            if (inputStream == null) {
                ret = getMetaChannel(context);
            } else {
                bo = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int length;
                while ((length = inputStream.read(bytes)) != -1) {
                    bo.write(bytes, 0, length);
                }
                byte[] temp = bo.toByteArray();
                String channelStr = new String(temp, "ISO-8859-1");
                // The channel payload starts right after the first occurrence of this
                // fourteen-byte start marker, found with indexOf. It ends at the last occurrence
                // of the four-byte end marker, found with lastIndexOf.
                String flag = new String(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0x43, 0x4B, 0, 1}, "ISO-8859-1");

                int pos1 = channelStr.indexOf(flag);
                String endFlag = new String(new byte[]{0x04, 0x03, 0x43, 0x4B}, "ISO-8859-1");
                int pos2 = channelStr.lastIndexOf(endFlag);

                String channelData = channelStr.substring(pos1 + flag.length(), pos2);
                // Encoding back through ISO-8859-1 restores the original bytes exactly, because
                // the decode above was one byte per char.
                byte[] data = channelData.getBytes("ISO-8859-1");
                String appVersion = "3.0.1";
                // The payload goes to SafeUtil.decryptRequestData with the fixed version string
                // "3.0.1", whatever version is installed.
                byte[] uncryptData = SafeUtil.decryptRequestData(context, data, appVersion);

                // The decrypted bytes are decoded with the platform default charset, which is
                // UTF-8 on Android.
                ret = new String(uncryptData);
            }
        } catch (Exception e) {
            log.errorWithThrowable("obtain app channel error", e);
            ret = getMetaChannel(context);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bo != null) {
                    bo.close();
                }
                if (file != null) {
                    file.close();
                }
            } catch (Exception e) {
                log.errorWithThrowable("stream close error", e);
            }
        }
        return ret;
    }

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        String ImeiStr = "";
        try {
            // Without READ_PHONE_STATE the telephony service is not queried, and "" is returned.
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                ImeiStr = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
            log.errorWithThrowable("failed to get imei", e);
        }
        return ImeiStr == null ? "" : ImeiStr;
    }

    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    public static String getMacAddress(Context context) {
        // The result is cached under key "mac" in preferences named after the package. A non-empty
        // cached value is returned without asking the Wi-Fi service.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
        String sName = "mac";
        String macAddress = preferences.getString(sName, "");
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            if (macAddress == null) {
                macAddress = "";
            }

            // Strips NUL characters and the literal text "null" that the reported address may
            // contain.
            macAddress = macAddress.replaceAll("\0", "");
            macAddress = macAddress.replaceAll("null", "");
            // An empty or all-zero address is returned but not cached, so later calls query the
            // Wi-Fi service again.
            if (!TextUtils.isEmpty(macAddress) && !"00:00:00:00:00:00".equals(macAddress)) {
                // commit writes the preference synchronously before returning.
                preferences.edit().putString(sName, macAddress).commit();
            }
        } catch (Exception e) {
            log.errorWithThrowable("fail to get local mac address", e);
        }

        // After an exception this returns whatever macAddress held at that point, often "".
        return macAddress;
    }

    @SuppressLint("HardwareIds")
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            // No permission check is made here. Any exception from the telephony call is logged
            // and gives "".
            imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            log.errorWithThrowable("failed to get imsi", e);
        }
        return imsi == null ? "" : imsi;
    }

    public static String getWifiSsid(Context context) {
        // Nothing is caught here, so a failure from the Wi-Fi service reaches the caller.
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String wifi = wifiInfo.getSSID();
        return wifi;
    }

    public static String getWifiMacExcludeColon(Context context) {
        String wifi = "";
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            wifi = wifiInfo.getBSSID();
        } catch (Exception e) {
            log.errorWithThrowable("failed to get wifi bssid", e);
        }

        // For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". A null BSSID stays null, while
        // an exception leaves "".
        return wifi == null ? null : wifi.replace(":", "");
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // getScreenWidth and getScreenHeight both read these metrics, in pixels.
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is requested, and the app counts as foreground when that
            // task's top activity belongs to this package. An empty list or any other exception
            // gives false.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            if (tasksInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            log.errorWithThrowable("get isAppInForeground error", e);
        }

        return false;
    }

    public static String getVersion(Context context) {
        String versionName = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.errorWithThrowable("obtain app version error", e);
        }
        // Null when the package lookup fails.
        return versionName;
    }

    public static String getApiVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            Bundle bundle = getAppMetaData(context, pm);
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key or a non-int value, and the
                // concatenation never yields an empty string. A meta-data bundle without KD_APIV
                // therefore gives "0".
                String apiVersion = bundle.getInt("KD_APIV") + "";
                if (!TextUtils.isEmpty(apiVersion)) {
                    return apiVersion;
                }
            } else {
                log.error("APIV not set , please check");
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.errorWithThrowable("obtain app APIV error", e);
        }

        // Reached only when the meta-data bundle is null or the package lookup fails.
        return "";
    }

    /**
     * Same pattern as getMetaBuildNum, with key KD_CHANNEL and the default "default_channel".
     */
    private static String getMetaChannel(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            Bundle bundle = getAppMetaData(context, pm);
            if (bundle != null) {
                String channel = bundle.getString("KD_CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.errorWithThrowable("obtain app channel error", e);
        }
        return "default_channel";
    }

    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Asks the package manager whether this app's package holds the permission.
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("HardwareIds")
    public static String getIccid(Context context) {
        // A null context gives "".
        if (context == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            // From API 22 the ICC ID of every active subscription is joined with commas; for
            // example, two SIMs give "id1,id2".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sManager = SubscriptionManager.from(context);
                List<SubscriptionInfo> subscriptionInfoList = sManager.getActiveSubscriptionInfoList();
                if (subscriptionInfoList != null) {
                    for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                        sb.append(subscriptionInfo.getIccId()).append(",");
                    }
                    // Removes the trailing comma. With an empty list, deleteCharAt(-1) throws, and
                    // the catch returns the empty builder as "".
                    sb.deleteCharAt(sb.length() - 1);
                }
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Older versions read a single SIM serial. A null result is appended as the text
                // "null".
                sb.append(telephonyManager.getSimSerialNumber());
            }
        } catch (Exception e) {
            log.errorWithThrowable("getICCID error", e);
        }
        return sb.toString();
    }


    /**
     * Null or empty input gives "". Otherwise the UTF-8 bytes are digested by md5Bytes.
     */
    public static String hash(String value) {
        String md5 = "";
        if (TextUtils.isEmpty(value)) {
            return md5;
        }
        try {
            byte[] in = value.getBytes("UTF-8");
            md5 = md5Bytes(in);
        } catch (UnsupportedEncodingException e) {
            log.errorWithThrowable("string get UTF-8 Bytes error", e);
        }
        return md5;
    }

    public static String md5Bytes(byte[] in) {
        String md5 = "";
        try {
            // MD5 gives 16 bytes, which toHexChars turns into 32 lowercase hex characters. On any
            // failure the result is "".
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(in);
            byte[] temp = messageDigest.digest();
            md5 = new String(toHexChars(temp));
        } catch (Exception e) {
            log.errorWithThrowable("get md5 error", e);
        }
        return md5;
    }

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static char[] toHexChars(byte[] data) {
        int length = data.length;

        // Two output characters for each input byte.
        char[] out = new char[length << 1];

        int i = 0;
        for (int j = 0; i < length; ++i) {
            // Masking before the unsigned shift gives the high nibble 0 to 15 even for negative
            // bytes. For example, byte 0xAB (-85) yields 'a' and then 'b'.
            out[(j++)] = hexDigits[((0xF0 & data[i]) >>> 4)];
            out[(j++)] = hexDigits[(0xF & data[i])];
        }

        return out;
    }

    /**
     * Looks up the module's object, then the key inside it, and converts any JSON value with
     * String.valueOf. A missing module or key, or any failure, gives "".
     */
    public static String getConfigValue(Context context, String module, String key) {
        String ret = "";
        JSONObject object = null;
        try {
            object = readAppConfig(context, module);
            if (object != null) {
                if (object.has(key)) {
                    Object obj = object.get(key);
                    if (obj != null) {
                        // A JSON null value passes the has check and is rendered as "null".
                        ret = String.valueOf(obj);
                    }
                }
            }
        } catch (Exception e) {
            log.errorWithThrowable("failed to get config '" + key + "'", e);
        }
        return ret;
    }

    private static JSONObject readAppConfig(Context context, String module) {
        JSONObject result = null;
        try {
            // All config is one JSON string under "appconfig" in the "fenvolin" preferences. Each
            // module is a nested object.
            String info = context.getSharedPreferences("fenvolin", Context.MODE_PRIVATE).getString("appconfig", "");
            if (!TextUtils.isEmpty(info)) {
                JSONObject object = new JSONObject(info);
                // isNull is true for a missing module as well as a JSON null. getJSONObject throws
                // when the value is not an object, and the catch below then returns null.
                if (!object.isNull(module)) {
                    result = object.getJSONObject(module);
                }
            }
        } catch (Exception e) {
            log.errorWithThrowable("failed to get config '" + module + "'", e);
        }

        return result;
    }
}
