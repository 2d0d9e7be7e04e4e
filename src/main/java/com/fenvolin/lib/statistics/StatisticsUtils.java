/*
 * Shared helpers for the statistics code: session timing and ids, device and app facts (process
 * name, CPU ABI, IP address, channel and build metadata), permission and network checks, and
 * plain-text file reading and writing on external storage. The class also holds two global
 * settings, the application context and debugMode. KDEntity and KDEntityManager read debugMode to
 * choose which suid field is active.
 */
package com.fenvolin.lib.statistics;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import com.fenvolin.lib.statistics.util.ErrorLogger;

/**
 * <pre>
 * Util类
 * </pre>
 */
public class StatisticsUtils {

    /**
     * Set by initContext to the application context, so holding it statically does not keep an
     * Activity alive.
     */
    public static Context appContext ;

    public static boolean debugMode = false;

    /**
     * The session counts as expired when more than 30000 ms have passed since session_save_time. A
     * missing key reads as -1, so a session that was never saved is always expired.
     */
    public static boolean isSessionExpired(Context context){
        long lastestTime = PrefsUtils.getLong(context, "session_save_time");
        return System.currentTimeMillis() - lastestTime > 30000L;
    }

    /**
     * The format is ks_3_<millis>_<0..99999>_<status code>_100; for example, ks_3_1000_42_0_100
     * for an active app.
     */
    public static String buildSessionId(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("ks_3_").append(System.currentTimeMillis()).append("_")
                .append((int) (Math.random() * 100000)).append("_")
                .append(getAppStatusCode(context)).append("_")
                .append("100");
        return builder.toString();
    }

    private static String getAppStatusCode(Context context){
        String appStatus = AnalysisCommonHeader.getAppStatus(context);
        // "active" maps to "0", "background" to "1", and anything else to "100".
        return appStatus.equals("active") ? "0" : appStatus.equals("background") ? "1" : "100";
    }

    public static String getTopActivityName(Context context) {
        if (context == null) {
            return "";
        } else {
            try {
                if (context instanceof Activity) {
                    return ((Activity) context).getComponentName().getShortClassName();
                } else {
                    String fullPackageName = "";
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    if(checkPermission(context, Manifest.permission.GET_TASKS)){
                        // Requires GET_TASKS; without it an empty name is returned. An empty task
                        // list throws, and the catch also returns "".
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        fullPackageName = taskInfo.get(0).topActivity.getShortClassName();
                    }
                    return fullPackageName;
                }
            } catch (Exception e) {
                ErrorLogger.error("get activity name error", e);
                return "";
            }
        }
    }

    /**
     * Returns true only after the content is written. Missing parent folders are created first,
     * and the file is overwritten unless append is set. A null or empty path returns false without
     * touching the disk.
     */
    public static boolean writeFile(String filePath, String fileContent, boolean append) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            FileWriter fw = null;
            try {
                createParentDirs(filePath);
                fw = new FileWriter(filePath, append);
                fw.write(fileContent);
                fw.close();
                result = true;
            } catch (Exception e) {
                ErrorLogger.error("writeFile error " + e);
            } finally {
                try {
                    if (fw != null)
                        fw.close();
                } catch (Exception e) {
                    ErrorLogger.error("close file error " + e);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for an empty path, a path that is not a file, or a read error. An empty file
     * gives "".
     */
    public static String readFile(String filePath) {
        String result = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            StringBuilder builder = new StringBuilder("");
            if (file != null && file.isFile()) {
                InputStreamReader fr = null;
                BufferedReader br = null;
                try {
                    fr = new InputStreamReader(new FileInputStream(file));
                    br = new BufferedReader(fr);
                    String line = "";
                    // Lines are joined with \r\n, but the separator is added only once the text is
                    // non-empty, so empty leading lines drop out.
                    while ((line = br.readLine()) != null) {
                        if (!builder.toString().equals("")) {
                            builder.append("\r\n");
                        }
                        builder.append(line);
                    }
                    br.close();
                    result = builder.toString();
                } catch (Exception e) {
                    ErrorLogger.error("read file error " + e);
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (Exception e) {
                        ErrorLogger.error("close file in readFile() error " + e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据文件路径生成父目录
     *
     * @param path 文件路径
     *
     * @return 父目录路径
     */
    public static String getParentDir(String path) {
        // "/a/b/c.info" gives "/a/b". A path with no separator gives "", and null or empty input
        // is returned unchanged.
        if (!TextUtils.isEmpty(path)) {
            int pos = path.lastIndexOf(File.separator);
            return pos == -1 ? "" : path.substring(0, pos);
        }
        return path;
    }

    /**
     * Returns true if the parent already exists as a directory or mkdirs creates it. Returns false
     * when the path has no parent part.
     */
    public static boolean createParentDirs(String path) {
        boolean result = false;
        String parentPath = getParentDir(path);
        if (!TextUtils.isEmpty(parentPath)) {
            File parent = new File(parentPath);
            if (parent.exists() && parent.isDirectory())
                result = true;
            else
                result = parent.mkdirs();
        }
        return result;
    }

    /**
     * Returns null unless WRITE_EXTERNAL_STORAGE is granted and the storage is mounted.
     */
    public static String getSdcardRoot(Context context) {
        try {
            if (isSdcardWritable(context)) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.error("get sdcard root error " + e);
		}
        return null;
    }

    public static boolean isSdcardWritable(Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Any exception yields true, so a failed check does not block callers. A null active network
     * yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = true;
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                networkAvailable = false;
                ErrorLogger.error("can't find available network，maybe in plane mode");
            } else {
                networkAvailable = networkInfo.isAvailable() || networkInfo.isConnected();
            }
        } catch (Exception e) {
            ErrorLogger.error("check network error " + e);
            networkAvailable = true;
        }
        return networkAvailable;
    }

    /**
     * Any exception, such as one from a null context, yields false.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean granted = false;
        try {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        } catch (Exception e) {
            ErrorLogger.error("check permission " + permission + " error " + e);
        }
        return granted;
    }

    /**
     * Prefers the os.arch system property, then Build.CPU_ABI, then Build.CPU_ABI2 when CPU_ABI is
     * null.
     */
    public static String getCpuAbi() {
        String version = System.getProperty("os.arch");
        if (TextUtils.isEmpty(version)) {
            version = Build.CPU_ABI;
            if (Build.CPU_ABI == null) {
                version = Build.CPU_ABI2;
            }
        }
        return version;
    }

    public static void setDebugMode(boolean enable){
        debugMode = enable;
    }

    public static void initContext(Context context){
        if (null != context){
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext(){
        return appContext;
    }

    public static String getWifiIpAddress(WifiManager wifiManager){
        return formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
    }
    public static String getLocalIpAddress()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface
                        .getInetAddresses(); enumIpAddress.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        return inetAddress.getHostAddress()
                                .toString();
                    }
                }
            }
        }
        catch (SocketException ex)
        {

        }
        return "0.0.0.0";

    }
    /**
     * The first octet sits in the low byte, so 0x0100A8C0 gives 192.168.0.1. Each shift is masked
     * with 0xFF, so sign extension of a negative int does not leak into the octets.
     */
    private static String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * Reads KD_CHANNEL from the application meta-data. An empty value or any failure, including
     * absent meta-data, falls back to default_channel.
     */
    public static final String getAppChannel(Context context) {
        PackageManager pm = context.getPackageManager();
        String channelTag = "default_channel";
        try {
            channelTag = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("KD_CHANNEL");
            if (TextUtils.isEmpty(channelTag)) {
                channelTag = "default_channel";
            }
        } catch (Exception e) {
            ErrorLogger.error("obtain app channel error", e);
        }
        return channelTag;
    }

    /**
     * Same lookup for KD_BUILD_NUM, falling back to default_buildNum.
     */
    public static String getBuildNumber(Context context){
        PackageManager pm = context.getPackageManager();
        String buildNum = "default_buildNum";
        try {
            buildNum = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("KD_BUILD_NUM");
            if (TextUtils.isEmpty(buildNum)) {
                buildNum = "default_buildNum";
            }
        } catch (Exception e) {
            ErrorLogger.error("obtain app BUILD_NUM error", e);
        }
        return buildNum;
    }

    /**
     * Finds the running process whose pid matches the current one. Returns null for a null context
     * or when no process matches.
     */
    public static String getCurrentProcessName(Context context) {
        if (context != null) {
            int currentUid = android.os.Process.myPid();
            ActivityManager runningTaskInfos = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> allProcesses = runningTaskInfos.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proInfo : allProcesses) {
                if (proInfo.pid == currentUid)
                    return proInfo.processName;
            }
        }
        return null;
    }
}
