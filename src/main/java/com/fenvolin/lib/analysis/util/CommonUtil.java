/*
 * Gathers device, network, process and app facts for the analytics module, mostly through the
 * shared application context in StatisticsUtils. It also offers small helpers for formatting,
 * masking and reporting internal errors. The process checks build on each other:
 * isCurrentMainProcess uses getPackageName and getCurProcessName, which cache their answers in
 * ProcessInfo's static fields. checkAndInitKDEntity acts only when that check passes. Network
 * helpers chain similarly, with getIpAddress choosing between the Wi-Fi address and an interface
 * scan. Many lookups catch their own exceptions and return a fallback such as "unknown" or null.
 */
package com.fenvolin.lib.analysis.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.analysis.log.LogConfig;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.log.LoggerFactory;
import com.fenvolin.lib.statistics.AnalysisCommonHeader;
import com.fenvolin.lib.statistics.KDEntity;
import com.fenvolin.lib.statistics.KDEntityManager;
import com.fenvolin.lib.statistics.StatisticsUtils;
import com.fenvolin.lib.statistics.util.CipherUtil;
import com.fenvolin.lib.statistics.util.ErrorLogger;
import com.fenvolin.lib.statistics.util.StringCodec;
import com.qualator.framework.annotation.Export;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@Export
public class CommonUtil {

    private static final String KEY = "YOUR_ENCRYPTION_KEY";

    public static String preMatterId = " ";

    public static String prePageId = " ";

    public static long applicationStartTime;

    private static final Logger2 logger = LoggerFactory.getLogger("analysis");

    public static Logger2 getDefaultLogger() {
        return logger;
    }

    /**
     * Logs the JSON text at debug level, then forwards both strings unchanged to
     * reportAnalysisEvent.
     */
    public static void loggerAndReport(String sumStr, String jsonStr) {
        logger.debug(jsonStr);
        reportAnalysisEvent(sumStr, jsonStr);
    }

    /**
     * 上报统计模块内部错误事件
     */
    public static void reportAnalysisEvent(String sumStr, String jsonStr) {
        // sumStr is sent under "type" and jsonStr under "errorMessage", as one event through
        // AnalysisAgent using the static application context.
        Map<String, String> params = new HashMap<>();
        params.put("type", sumStr);
        params.put("errorMessage", jsonStr);
        AnalysisAgent.sendEvent(StatisticsUtils.appContext, "0", 1, "YOUR_APP_KEY", params);
    }

    /**
     * @方法描述: 获取wifi或者ip
     **/
    public static String getIpAddress() {
        // Needs a non-null StatisticsUtils.getContext(); nothing here checks it before
        // getSystemService is called.
        WifiManager wm = (WifiManager) StatisticsUtils.getContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWiFi = wm.isWifiEnabled() && wm.getConnectionInfo().getIpAddress() != 0;
        // The Wi-Fi address is read only when Wi-Fi is enabled and has an address; otherwise
        // this falls back to the interface scan.
        if (isWiFi) return getWifiIp(wm);
        else return getLocalIp();
    }

    /**
     * @方法描述: 获取wifi ip
     **/
    private static String getWifiIp(WifiManager wm) {
        WifiInfo wi = wm.getConnectionInfo();
        int ipAddress = wi.getIpAddress();
        return intToIp(ipAddress);
    }

    /**
     * @方法描述: 获取本地ip
     **/
    private static String getLocalIp() {

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return "0.0.0.0";
    }

    private static String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * @方法描述: 获取wifi信号强度
     **/
    public static String getWifiLevel(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int rssi = wifiManager.getConnectionInfo().getRssi();
        // calculateSignalLevel with 4 buckets yields a level from 0 to 3, returned as text.
        return String.valueOf(WifiManager.calculateSignalLevel(rssi, 4));
    }


    /**
     * 根据手机的分辨率从 dip 或者 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5F);
    }

    /**
     * 隐藏信息
     *
     * @param info 信息
     */
    public static String hideInfo(String info) {
        try {
            // Encrypts the UTF-8 bytes with KEY through CipherUtil. On any exception, including a
            // null input, the input is returned unchanged, so callers cannot tell whether
            // encryption happened.
            info = CipherUtil.encrypt(info.getBytes("UTF-8"),KEY) ;
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 显示信息
     *
     * @param info 信息
     */
    public static String revealInfo(String info) {
        try {
            // Reverses the masking by decoding with StringCodec and then decrypting with the same
            // KEY. As in hideInfo, any failure returns the input as it was.
            info = new String( CipherUtil.decrypt(StringCodec.decode(info),KEY),"UTF-8");
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 获取运营商
     */
    public static String getOperatorName(Context context) {
        if (context == null) {
            return "unknown";
        }
        String mOperatorName = "unknown";
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the SIM's numeric operator code. An empty value leaves the
            // result at "unknown".
            String imsi = telManager.getSimOperator();
            if (TextUtils.isEmpty(imsi)) {
                return mOperatorName;
            }
            // Several codes map to the same fixed name. Any code not listed falls through to the
            // raw-code branch. An exception keeps whatever value was set before it, normally
            // "unknown".
            if (imsi.equals("46000") || imsi.equals("46002") || imsi.equals("46007") || imsi.equals("41004")) {
                mOperatorName = "中国移动";
            } else if (imsi.equals("46001") || imsi.equals("46006")) {
                mOperatorName = "中国联通";
            } else if (imsi.equals("46003") || imsi.equals("46005") || imsi.equals("46011")) {
                mOperatorName = "中国电信";
            } else if (imsi.equals("46020")) {
                mOperatorName = "中国铁通";
            } else {
                // 未知运营商时返回原始运营商代码
                mOperatorName = imsi;
            }
        } catch (Exception e) {
            ErrorLogger.log("get operatorName error: " + e);
        }
        return mOperatorName;
    }

    /**
     * 获取网络类型
     */
    public static String getApn(Context context) {
        if (context == null) {
            return "unknown";
        }
        String mApn = "unknown";
        // A Wi-Fi connection short-circuits to "WIFI" before the connectivity service is queried.
        if (AnalysisCommonHeader.getNetworkType(context).equalsIgnoreCase("WIFI")) {
            return "WIFI";
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // Otherwise the extra info of the active network is used with all double quotes
            // removed, so "\"abc\"" becomes abc. If there is no active network or no extra info,
            // the result stays "unknown".
            String apn = info.getExtraInfo();
            if (!TextUtils.isEmpty(apn)) {
                mApn = apn.replaceAll("\"", "");
            }
        }
        return mApn;
    }

    /**
     * 获取app的所有进程
     */
    public static HashMap<String, Integer> getAppProcess(String pckName, ActivityManager am) {
        // Maps process name to pid for each running process whose package list contains pckName.
        // The inner loop breaks after the first match because one match is enough. Entries without
        // a package list are skipped.
        HashMap<String, Integer> pidMap = new HashMap<String, Integer>();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo pi : runningAppProcesses) {
            String[] pkgList = pi.pkgList;
            if (pkgList == null) {
                continue;
            }
            for (String currentPckName : pkgList) {
                if (currentPckName.equals(pckName)) {
                    pidMap.put(pi.processName, pi.pid);
                    break;
                }
            }
        }
        return pidMap;
    }

    /**
     * 获取app的所有进程
     */
    public static HashMap<String, Integer> getAppProcess(Context context) {
        // Returns null for a null context or for any exception. Otherwise it returns a new map
        // filled from the package-name overload.
        try {
            HashMap<String, Integer> pidMap = new HashMap<String, Integer>();
            if (context == null) {
                return null;
            }
            String appName = context.getPackageName();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            pidMap.putAll(getAppProcess(appName, am));
            return pidMap;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 获取应用的名称
     */
    public static String getApplicationName() {
        PackageManager pm = null;
        String text = null;
        ApplicationInfo applicationInfo = null;
        // The package name is read outside the try, so StatisticsUtils.appContext must be
        // non-null. If the label lookup fails, the method returns the four-letter string "null"
        // rather than a null reference.
        String packageName = StatisticsUtils.appContext.getPackageName();
        try {
            pm = StatisticsUtils.appContext.getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(packageName, 0);
            text = pm.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            ErrorLogger.log("get application name error " + e);
            text = "null";
        }
        return text;
    }

    /**
     * 获取手机系统的版本
     */
    public static int getOsVersion() {
        return Integer.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 构造文件路径，路径是根目录＋folder＋yyyy-MM-dd-HH-mm-ss-SSS＋suffix
     */
    public static String constructFilePath(String folder, String suffix) {
        // Builds root + folder + separator + timestamp + suffix, with no separator added between
        // root and folder, so one of them must supply it. Returns null when there is no context,
        // the root is empty, or anything throws. A new SimpleDateFormat is made on every call
        // because that class must not be shared across threads.
        String filePath = null;
        StringBuilder sb = null;

        try {
            Context context = StatisticsUtils.appContext;
            if (context != null) {
                String gloableSdcardpath = StatisticsUtils.getSdcardRoot(context);
                if (!TextUtils.isEmpty(gloableSdcardpath)) {
                    sb = new StringBuilder(gloableSdcardpath);
                    sb.append(folder);

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
                    String dateStr = formatter.format(new Date());

                    sb.append(File.separator).append(dateStr).append(suffix);
                    filePath = sb.toString();
                }
            }
        } catch (Throwable e) {
            getDefaultLogger().debug("writelogToFile error");
            return null;
        }

        return filePath;
    }

    /**
     * 验证字符串是否有乱码 true存在乱码  false没有乱码
     */
    public static boolean isGarbled(String str) {

        // Returns true when the string has any character outside ASCII letters, digits and
        // underscore. So "page_1" gives false, while "page-1" or any non-ASCII text gives true.
        // Null or empty input gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        Pattern p = Pattern.compile("[A-Za-z0-9_]+");

        try {
            Matcher m = p.matcher(str);

            return !m.matches();

        } catch (Exception e) {
            logger.error("isGarbled:check isGarbbled error " + Thread.currentThread().toString());
            AnalysisAgent.sendCustomEvent(StatisticsUtils.appContext, "YOUR_APP_KEY", "isGarbled_110012", "isGarbled:check isGarbled error");
            return false;
        }

    }

    /**
     * 时间戳转化为标准时间
     */
    public static String stampToDate() {
        // Formats the current time, not a supplied timestamp, to millisecond precision.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }


    /**
     * 获取application标签IS_TEST，判断app是否为测试版
     */
    public static final int getIsTestFlag(Context context) {
        // Reads the integer meta-data entry IS_TEST from the application's manifest. A missing
        // entry, missing meta-data, a null context or a lookup error all leave the result at 0.
        int isTest = 0;
        if (context == null) {
            ErrorLogger.log("context=null IS_TEST=false");
        } else {
            final PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    isTest = metaData.getInt("IS_TEST");
                }
            } catch (Exception e) {
                ErrorLogger.log("obtain app IS_TEST error", e);
            }

        }
        return isTest;
    }

    /***
     * 获取mac地址
     * **/
    public static String getMac(Context context) {
        // API level 23 and above uses the interface scan; older levels use AnalysisCommonHeader.
        if (Build.VERSION.SDK_INT >= 23) {
            return macAddress();
        } else {
            return AnalysisCommonHeader.getLocalMacAddress(context);
        }
    }

    /**
     * 安卓6.0以上 动态获取 Mac地址
     */
    private static String macAddress() {
        // Formats each hardware address as "%02X:" per byte and trims the trailing colon, so bytes
        // 0x0A, 0xB1, 0x07 give "0A:B1:07". Only the interface named wlan0 is kept, and the last
        // such match wins. Returns null if there is none, and a fixed zero string if the scan
        // throws.
        String strMacAddr = null;
        try {
            //获取所有网络接口
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {

                //获取MAC地址
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }

                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    macBuilder.append(String.format("%02X:", b));
                }

                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                String mac = macBuilder.toString();

                if (nif.getName().equals("wlan0")) {
                    //设备有多个网卡只返回其中一个。
                    strMacAddr = mac;
                }
            }
        } catch (Exception e) {
            return "00:00:00:00:00";
        }

        return strMacAddr;
    }


    /**
     * 获取当前进程名称
     */
    public static String getCurProcessName(Context context) {

        // A null context gives null, and a cached ProcessInfo.processName is returned without
        // querying. Otherwise it finds the entry whose pid matches this process, caches its name,
        // and returns it. It returns null when no entry matches.
        if (context == null) {
            return null;
        } else if (!TextUtils.isEmpty(ProcessInfo.processName)) {
            return ProcessInfo.processName;
        }

        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                ProcessInfo.processName = appProcess.processName;
                return appProcess.processName;
            }
        }
        return null;

    }

    /**
     * 匹配合法的字符,去除eventID中非法字符
     * @param s key与value
     * @return 合法的key与value
     */
    public static String formatString(String s){
        // Each run of disallowed characters collapses into one underscore, so "a--b c" becomes
        // "a_b_c". A null argument throws.
        return s.replaceAll("[^A-Za-z0-9_]+", "_");

    }

    /**
     * 获取包名
     * **/
    public static String getPackageName(Context context) {

        if (context == null) {
            return null;
        }

        // The first context's package name is cached and then reused for every later call,
        // whatever context is passed.
        if (TextUtils.isEmpty(ProcessInfo.packageName)) {
            ProcessInfo.packageName = context.getPackageName();
        }
        return ProcessInfo.packageName;
    }

    /**
     * 是不是当前主进程
     */
    public static boolean isCurrentMainProcess(Context context) {

        // When ProcessInfo.mainProcessName is set, it is compared with the current process name;
        // otherwise the package name is used, since a default main process is named after its
        // package. A null name on either side, or any exception, gives false.
        boolean isMain = false;

        try {
            if (context == null) {
                return false;
            }

            String mainProcessName = getPackageName(context);
            String currentProcessName = getCurProcessName(context);

            if (mainProcessName == null || currentProcessName == null) {
                isMain = false;
            } else if (TextUtils.isEmpty(ProcessInfo.mainProcessName)) {
                isMain = mainProcessName.equals(currentProcessName);
            } else {
                isMain = ProcessInfo.mainProcessName.equals(currentProcessName);
            }

        } catch (Exception e) {
            logger.debug("isCurrentMainProcess error:" + e);
        }

        return isMain;

    }

    /**
     * 主进程确保KDentity被初始化
     * @param context 上下文
     */
    public static void checkAndInitKDEntity(Context context) {
        // Runs only in the main process. Both callbacks only log, and the suid line appears only
        // when LogConfig is enabled.
        if (context != null && isCurrentMainProcess(context)) {
            KDEntityManager.ensureKDEntity(context, new KDEntityManager.KDEntityCallback() {
                @Override
                public void onSuccess(KDEntity kdEntity, JSONObject data) {
                    if (LogConfig.isEnabled()) {
                        logger.debug("request suid " + data.optString("suid"));
                    }
                }

                @Override
                public void onFailure(Map<String, String> data) {
                    logger.debug("get suid onFailure");
                }
            });
        }
    }
}
