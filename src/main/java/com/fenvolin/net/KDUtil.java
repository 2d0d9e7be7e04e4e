/*
 * Static helpers for the networking layer. Header and post-data methods delegate to DeviceInfo,
 * and UI-thread posting goes through one Handler on the main looper. Build number and channel are
 * cut out of the META-INF/channel.data entry inside the installed package file, falling back to
 * manifest meta-data. Device and Wi-Fi identifier getters turn most failures into empty strings,
 * the MD5 helpers produce lowercase hex, and the config getters parse a JSON string from
 * SharedPreferences on every call.
 */
package com.fenvolin.net;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.request.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.json.JSONObject;

/**
 * SDK 工具类
 * */
public class KDUtil {
    private static final Logger2 logger = LoggerFactory.getLoggerForName("kdnet");

    /**
     * Bound to the main looper when the class loads, so runnables posted from any thread run on
     * the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Entry name compared exactly against each entry of the package archive by getBuildNum and
     * getAppChannel.
     */
    private static final String DEFAULT_CHANNEL_FILENAME = "META-INF/channel.data";
    /**
     * Key id handed to SafeUtil.decryptRequestData when the channel payload is decoded.
     */
    private static final String COMMON_KID = "3.0.1";
    private KDUtil() {
    }

    /**
     * 获得所有请求的应用公参
     * */
    public static Map<String, String> getAllCommonHeader(Context context){
        return getAllCommonHeader(context, null);
    }

    public static Map<String, String> getAllCommonHeader(Context context, Map<String, String> extraParams){
        return DeviceInfo.getMergedHeaders(context, extraParams);
    }

    /**
     * 在UI线程中运行
     *
     * @param runnable 执行体
     * @param delayMillis 延迟时间
     * */
    public static void runInUIThread(Runnable runnable, long delayMillis) {
        // The runnable is always queued, even with delay 0 from the UI thread, so it runs after
        // the current message instead of inline.
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在UI线程中运行
     *
     * @param runnable 执行体
     * */
    public static void runInUIThread(Runnable runnable) {
        runInUIThread(runnable, 0);
    }

    /**
     * 获取客户端公参
     * {@link KDUtil#getAllCommonHeader(android.content.Context)}
     * */
    public static String appendWebviewCommonHeaderParams(Context context) {
        return DeviceInfo.buildEncryptedPostData(context);
    }

    /**
     * 获取网络配置请求公参
     *
     * @return Map 公参map
     */
    public static Map<String, String> getConfigCommonHeader() {
        return DeviceInfo.getCustomHeaders();
    }

    public static Map<String, String> getStaticHeader(final Context context) {
        return DeviceInfo.getCachedHeaders(context);
    }

    /**
     * 把公参map转为JSONObject
     *
     * @param params 需要转换的公参map
     * */
    public static JSONObject parseMap2JsonObject(Map<String, String> params) {
        return DeviceInfo.toJsonObject(params);
    }

    /**
     * 获取当前应用buildNum
     *
     * @param context Context
     * @return buildNum
     */
    public static final String getBuildNum(Context context) {

        // Opens the package file at getPackageCodePath, reads the channel entry and returns the
        // text between the last occurrences of two fixed 4-byte markers. A missing entry or any
        // failure while parsing falls back to getDefaultBuildNum.
        String buildNum;
        InputStream in = null;
        JarFile jarfile = null;
        ByteArrayOutputStream out = null;

        try {
            // 查找channel文件，出错时按未找到处理
            try {
                // Errors while opening or scanning the archive are swallowed, so they lead to the
                // same fallback as a missing entry.
                jarfile = new JarFile(context.getPackageCodePath());
                Enumeration<JarEntry> enu = jarfile.entries();
                while (enu.hasMoreElements()) {
                    JarEntry jarEntry = enu.nextElement();
                    if (jarEntry.getName().equals(DEFAULT_CHANNEL_FILENAME)) {
                        in = jarfile.getInputStream(jarEntry);
                        break;
                    }
                }
            } catch (Exception e) {
            }
            if (in == null) {
                buildNum = getDefaultBuildNum(context);
                // Returning here still runs the finally block, which closes the archive.
                return buildNum;
            }
            // 读完channel文件
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Reads to end of stream in 1024-byte chunks, so the whole entry is in memory before
            // the markers are searched.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            byte[] channelBytes = out.toByteArray();
            // ISO-8859-1 maps every byte 0 to 255 to exactly one char, so string indexes equal
            // byte offsets in the entry.
            String channelMsg = new String(channelBytes, "ISO-8859-1");

            // The markers are built through the same one-to-one charset, so they match raw bytes
            // of the entry.
            byte[] bytes = new byte[4];
            bytes[0] = 4;
            bytes[1] = 3;
            bytes[2] = 67;
            bytes[3] = 75;
            String magic = new String(bytes, "ISO-8859-1");
            byte[] bytes2 = new byte[4];
            bytes2[0] = 6;
            bytes2[1] = 5;
            bytes2[2] = 67;
            bytes2[3] = 75;
            int start = channelMsg.lastIndexOf(magic);
            int end = channelMsg.lastIndexOf(new String(bytes2, "ISO-8859-1"));
            // If the second marker is absent, end is -1 and substring throws. The same happens
            // when end lies before start plus 4. In both cases the outer catch returns the
            // meta-data fallback.
            buildNum = channelMsg.substring(start + magic.length(), end);
        } catch (Exception e) {
            logger.errorWithThrowable("obtain builder number error", e);
            buildNum = getDefaultBuildNum(context);
        } finally {

            // Close failures are ignored, since the result is already decided.
            try {
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
                if (null != jarfile) {
                    jarfile.close();
                }
            } catch (Exception e) {
            }
        }

        return buildNum;
    }

    @SuppressWarnings("deprecation")
    private static String getDefaultBuildNum(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data and an empty KD_BUILD_NUM value both fall through to the literal
            // default below.
            String buildNum = appInfo.metaData == null ? null : appInfo.metaData.getString("KD_BUILD_NUM");
            if (!TextUtils.isEmpty(buildNum)) {
                return buildNum;
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("obtain app BUILD_NUM error", e);
        }

        return "default_buildNum";
    }

    /**
     * 获得当前应用的渠道信息
     *
     * @return channel
     */
    public static final String getAppChannel(Context context) {
        // Uses the same archive lookup as getBuildNum, with a different payload. It runs from the
        // end of the first occurrence of a fixed 14-byte marker to the last occurrence of a 4-byte
        // marker, and is decrypted with SafeUtil before being returned. Any failure, including in
        // decryption, yields getDefaultAppChannel.
        String channel;
        InputStream in = null;
        JarFile jarfile = null;
        ByteArrayOutputStream out = null;

        try {

            // 查找channel文件，出错时按未找到处理
            try {
                jarfile = new JarFile(context.getPackageCodePath());
                Enumeration<JarEntry> enu = jarfile.entries();
                while (enu.hasMoreElements()) {
                    JarEntry jarEntry = enu.nextElement();
                    if (jarEntry.getName().equals(DEFAULT_CHANNEL_FILENAME)) {
                        in = jarfile.getInputStream(jarEntry);
                        break;
                    }
                }
            } catch (Exception e) {
            }
            if (in == null) {
                return getDefaultAppChannel(context);
            }
            // 读完channel文件
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            // 处理channel内容
            byte[] channelBytes = out.toByteArray();
            String channelMsg = new String(channelBytes, "ISO-8859-1");
            byte[] keyBytes = new byte[14];
            keyBytes[0] = 0;
            keyBytes[1] = 0;
            keyBytes[2] = 0;
            keyBytes[3] = 0;
            keyBytes[4] = 0;
            keyBytes[5] = 0;
            keyBytes[6] = 0;
            keyBytes[7] = 0;
            keyBytes[8] = 2;
            keyBytes[9] = 1;
            keyBytes[10] = 67;
            keyBytes[11] = 75;
            keyBytes[12] = 0;
            keyBytes[13] = 1;
            byte[] bytes2 = new byte[4];
            bytes2[0] = 4;
            bytes2[1] = 3;
            bytes2[2] = 67;
            bytes2[3] = 75;

            String start = new String(keyBytes, "ISO-8859-1");
            // indexOf takes the first occurrence of the start marker, while the end marker is
            // searched from the back.
            int magicIndex = channelMsg.indexOf(start);
            int magicIndex2 = channelMsg.lastIndexOf(new String(bytes2, "ISO-8859-1"));

            String channelData = channelMsg.substring(magicIndex + start.length(), magicIndex2);

            // Converting back with ISO-8859-1 restores exactly the bytes that lay between the
            // markers in the entry.
            byte[] data = channelData.getBytes("ISO-8859-1");

            // The decrypted bytes become text through the platform default charset.
            channel = new String(SafeUtil.decryptRequestData(context, data, COMMON_KID));
        } catch (Exception e) {
            logger.errorWithThrowable("obtain app channel error", e);
            // Logged before falling back, unlike the missing-entry path, which falls back
            // silently.
            channel = getDefaultAppChannel(context);
        } finally {

            try {
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
                if (null != jarfile) {
                    jarfile.close();
                }
            } catch (Exception e) {
            }
        }
        return channel;
    }

    /**
     * 获取设备的IMEI
     *
     * @param ctx 上下文
     * @return IMEI 设备的IMEI
     */
    public static String getIMEI(Context ctx) {
        // Returns an empty string when READ_PHONE_STATE is not granted, when the telephony call
        // throws, or when it returns null.
        String imei = "";
        try {
            if (checkPermissions(ctx, Manifest.permission.READ_PHONE_STATE)) {
                imei = ((TelephonyManager) ctx
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
            } else {
                imei = "";
            }
        } catch (Exception e) {
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取设备MAC地址
     *
     */
    public static String getLocalMacAddress(Context context) {
        // The address is cached under "mac" in a private preferences file named after the package.
        // Wi-Fi is only queried while that cache is empty.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String mac = sp.getString("mac", "");
        if(TextUtils.isEmpty(mac)){//若缓存中内容有效，则不需要在请求一次
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
                if(null == mac){
                    mac = "";
                }

                // Strips NUL characters and any literal "null" text from the reported value.
                mac = mac.replaceAll("\0","");
                mac = mac.replaceAll("null","");
                // Empty results and the all-zero placeholder address are returned but not cached,
                // so later calls query Wi-Fi again.
                if(!TextUtils.isEmpty(mac)&&!"00:00:00:00:00:00".equals(mac)){
                    // commit writes synchronously on the calling thread.
                    sp.edit().putString("mac",mac).commit();//缓存一份
                }
            } catch (Exception e) {
            }
        }

        return mac;

    }

    /**
     * 获取设备的IMSI
     *
     * @param ctx 上下文
     * @return IMSI 设备的IMSI
     */
    public static String getIMSI(Context ctx) {
        // There is no permission check here; any exception from the telephony service, or a null
        // subscriber id, becomes an empty string.
        String imsi = "";
        try {
            imsi = ((TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE))
                    .getSubscriberId();
        } catch (Exception e) {
        }
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
    * 获取当前连接的WIFI的ssid
    *
     * @param ctx 上下文
     * @return ssid 连接的wifi的ssid
     */
    public static String getWifiSSID(Context ctx) {
        // Nothing is caught here, so failures from the Wi-Fi service reach the caller.
        WifiManager wifi = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getSSID();
    }

    /**
     * 获取当前连接的WIFI的bssid
     *
     * @param ctx 上下文
     * @return bssid
     */
    public static String getWifiBSSID(Context ctx) {
        String bssid = "";
        try {
	        WifiManager wifi = (WifiManager) ctx
	                .getSystemService(Context.WIFI_SERVICE);
	        WifiInfo info = wifi.getConnectionInfo();
	        // A null from getBSSID is returned as is; only exceptions leave the empty default.
	        bssid = info.getBSSID();
        } catch (Exception e) {
		}
		return bssid;
		
    }

    /**
     * 获取屏幕宽度（按竖屏方向）
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(final Context context) {
        Display d;
        int width;

        // Width and height come from the deprecated Display getters, which follow the current
        // rotation.
        d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        width = d.getWidth();

        // The first assignment above stays if the rotation matches none of the four constants.
        if (d.getRotation() == Surface.ROTATION_0 || d.getRotation() == Surface.ROTATION_180) {
            width = d.getWidth();
        } else if (d.getRotation() == Surface.ROTATION_90 || d.getRotation() == Surface.ROTATION_270) {
            width = d.getHeight();
        }
        return width;
    }

    /**
     * 获取屏幕高度（按竖屏方向）
     *
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(final Context context) {
        Display d;
        int height;

        d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = d.getHeight();
        if (d.getRotation() == Surface.ROTATION_0 || d.getRotation() == Surface.ROTATION_180) {
            height = d.getHeight();
        } else if (d.getRotation() == Surface.ROTATION_90 || d.getRotation() == Surface.ROTATION_270) {
            // Mirror of getScreenWidth: for the 1080x1920 screen in landscape, the reported width
            // of 1920 is returned as the height.
            height = d.getWidth();
        }
        return height;
    }

    /**
     * 判断程序是否在前台运行
     *
     * @param context 上下文
     * @return 如果前台运行返回true，否则返回false
     */
    public static boolean isAppOnForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is fetched; an empty list or any other failure lands in the catch
            // and gives false.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            // Matched by package name of the top activity, so any activity of this app counts as
            // foreground.
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取当前应用版本号
     *
     * @param context 上下文
     * @return version 当前应用版本号
     */
    public static final String getAppVersion(Context context) {
        // Stays null if the package lookup fails.
        String version = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo ai = null;
        try {
            ai = pm.getPackageInfo(context.getPackageName(), 0);
            version = ai.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("obtain app version error", e);
        }
        return version;
    }

    /**
     * 获取当前应用适配API级别
     *
     * @param context 上下文
     * @return apiv 当前应用适配API级别
     */
    public static final String getAPIV(Context context) {
        String apiv = "";
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, in which case "0" is returned.
            apiv = ai.metaData.getInt("KD_APIV") + "";
            if (!TextUtils.isEmpty(apiv)) {
                return apiv;
            }
            logger.error("APIV not set , please check");
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("obtain app APIV error", e);
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    private static final String getDefaultAppChannel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Same meta-data fallback as getDefaultBuildNum, reading KD_CHANNEL and ending at
            // "default_channel".
            String channel = ai.metaData == null ? null : ai.metaData.getString("KD_CHANNEL");
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("obtain app channel error", e);
        }
        return "default_channel";
    }

    public static boolean checkPermissions(Context context, String permission) {
        boolean result = true;
        PackageManager pm = context.getPackageManager();
        // Checks the permission as granted to this app's own package.
        if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }
        return result;
    }

    /**
     * MD5编码
     *
     * @param s 需要编码的字符串
     * @return 返回 MD5值的十六进制字符
     */
    public static String md5(String s) {
        // Null or empty input gives "" without hashing; other strings are encoded with the
        // platform default charset.
        return TextUtils.isEmpty(s) ? "" : md5(s.getBytes());
    }

    /**
     * MD5编码
     *
     * @param data 需要编码的字节数组
     * @return 返回 MD5值的十六进制字符
     */
    public static String md5(byte[] data) {
        String ret = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            // Any failure, such as MD5 being unavailable, yields the empty string.
            ret = new String(encodeHex(md.digest()));
        } catch (Exception e) {
        }
        return ret;
    }

    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 将字节数组编码为小写十六进制字符
     *
     * @param data 字节数组
     * @return 十六进制字符数组
     */
    private static char[] encodeHex(byte[] data) {
        int l = data.length;
        // Two hex chars per byte, so a 16-byte MD5 digest becomes 32 chars.
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Masking with 0xF0 before the unsigned shift keeps sign extension out. Byte 0xAB
            // (-85) becomes 0xA0, shifts to 10 and gives 'a'; then masking with 0x0F gives 11 and
            // 'b'.
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }
        return out;
    }

    /**
     * 获取文件的MD5值
     *
     * @param file 文件
     * @return MD5
     */
    public static String getFileMD5(File file) {
        String md5 = "";
        if (file != null && file.exists()) {
            try {
                // The file is hashed in 1024-byte chunks; a null or missing file, or any read
                // error, returns "".
                FileInputStream in = new FileInputStream(file);
                byte buffer[] = new byte[1024];
                int len;
                MessageDigest digest = MessageDigest.getInstance("MD5");
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                md5 = toHexString(digest.digest());
            } catch (Exception e) {
            }
        }
        return md5;
    }

    /**
     * 将MD5的byte[]转为十六进制字符串
     *
     * @param md MD5的byte[]
     * @return 十六进制字符串
     * @throws Exception
     */
    private static String toHexString(byte[] md) throws Exception {
        String value = "";
        if (md != null && md.length > 0) {
            StringBuilder builder = new StringBuilder();
            // Loops exactly 16 times, the length of an MD5 digest; a shorter array throws, and
            // getFileMD5 catches that.
            for (int i = 0; i < 16; i++) {
                // Shifting first lets sign bits in, but the 0xf mask keeps only the high nibble:
                // -85 >>> 4 ends in 0xA, giving 'a'.
                builder.append(DIGITS_LOWER[(md[i] >>> 4) & 0xf]);
                builder.append(DIGITS_LOWER[(md[i] & 0xf)]);
            }
            value = builder.toString();
        }
        return value;
    }

    /**
     * 从网络配置数据中获取指定字段的配置值
     *
     * @param context 上下文
     * @param key 需要获取的字段key
     * @return 返回获取到的配置值
     */
    public static String getConfigParams(Context context, String key) {
        String configParams = "";
        try {
            // The config is a JSON string under "appconfig" in the "fenvolin" preferences file,
            // and it is parsed on every call.
            SharedPreferences sp = context.getSharedPreferences("fenvolin", Context.MODE_PRIVATE);
            String config = sp.getString("appconfig", "");
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                // isNull is true for an absent key and for a JSON null, and both give "".
                if (!json.isNull(key)) {
                    Object object = json.get(key);
                    if (object != null) {
                        // Non-string values are turned into text, so a number 3 comes back as "3"
                        // and a nested object as its JSON text.
                        configParams = String.valueOf(object);
                    }
                }
            }
        } catch (Exception e) {
            logger.errorWithThrowable("failed to get config '" + key + "'" , e);
        }
        return configParams;
    }

    /**
     * 从网络配置数据中获取指定字段配置项下某字段的配置值
     *
     * @param context 上下文
     * @param configKey 需要获取的配置项key
     * @param valueKey 需要获取的配置项下指定字段
     * @return 返回获取到的配置值
     */
    public static String getConfigParams(Context context, String configKey, String valueKey) {
        String configValue = "";
        try {
            // A missing or non-object group comes back null from getConfigGroup and leaves the
            // result "".
            JSONObject group = getConfigGroup(context, configKey);
            if (group != null && group.has(valueKey)) {
                Object obj = group.get(valueKey);
                if (obj != null) {
                    configValue = String.valueOf(obj);
                }
            }
        } catch (Exception e) {
            logger.errorWithThrowable("failed to get config '" + valueKey + "'" , e);
        }
        return configValue;
    }

    private static JSONObject getConfigGroup(Context context, String groupKey) {
        JSONObject group = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("fenvolin", Context.MODE_PRIVATE);
            String config = sp.getString("appconfig", "");
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                if (!json.isNull(groupKey)) {
                    // getJSONObject throws when the value is not an object; the catch logs it and
                    // null is returned.
                    group = json.getJSONObject(groupKey);
                }
            }
        } catch (Exception e) {
            logger.errorWithThrowable("failed to get config '" + groupKey + "'" , e);
        }
        return group;
    }

    /**
     * Lets other classes in the package share the "kdnet" logger.
     */
    static Logger2 getDefaultLogger(){
        return logger;
    }
}
