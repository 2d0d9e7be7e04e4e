/*
 * Static helpers that read memory, storage and CPU figures from ActivityManager, StatFs and /proc.
 * Total memory and total storage are computed once and cached in static fields, while the
 * available figures are recomputed on each call. getCpuUsage takes two /proc/stat samples 150 ms
 * apart on the calling thread, so it blocks for at least that long. readProcFile supplies the
 * first line of a /proc file to the memory and CPU-model readers.
 */
package com.fenvolin.lib.analysis;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.log.LoggerFactory;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取系统信息工具类
 */
public class SystemInfoUtil {

    /**
     * 0 means not yet read or the read failed, so a failed read is retried on the next call.
     */
    private static long cachedTotalMemory = 0;
    /**
     * Null until the first call; after that it is never refreshed, even if the external storage
     * state changes.
     */
    private static String cachedTotalStorage = null;

    public static long getAvailMemoryFrom(ActivityManager activityManager) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // Adds the low-memory threshold to availMem, so the result is larger than the free memory
        // alone.
        return mi.availMem + mi.threshold;
    }

    /**
     * 获取系统可用内存（单位：byte）
     *
     * @return
     */
    public static long getAvailMemory() {
        Context context = StatisticsUtils.appContext;
        if (context == null) {
            // Before StatisticsUtils.appContext is set, this reports 0.
            return 0L;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        return getAvailMemoryFrom(activityManager);
    }

    /**
     * 获取系统总内存（单位：KB）
     *
     * @return
     */
    public static long getTotalMemory() {

        if (cachedTotalMemory == 0) {
            int totalMem = 0;
            try {
                // The first line of /proc/meminfo reads like "MemTotal:   3891712 kB", and
                // splitting on whitespace puts 3891712 at index 1. Any failure leaves 0.
                String loadInfo = readProcFile("/proc/meminfo", 1024 * 8);
                totalMem = Integer.valueOf(loadInfo.split("\\s+")[1]);
            } catch (Exception e) {
            }
            cachedTotalMemory = totalMem;
        }

        return cachedTotalMemory;
    }

    /**
     * 获取系统可用存储空间（单位：byte）
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    public static String getAvailableStorage() {
        String status = Environment.getExternalStorageState();
        File dir;
        // Uses external storage when it is mounted, and the data partition otherwise.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = Environment.getDataDirectory();
        }
        StatFs fs = new StatFs(dir.getPath());
        long blockSize = fs.getBlockSize();
        // blockSize is a long, so the product is computed in long: 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000 without int overflow.
        long freeSpace = fs.getAvailableBlocks() * blockSize;
        return String.valueOf(freeSpace);
    }

    /**
     * 获取系统总存储空间（单位：byte）
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    public static String getTotalStorage() {

        if (cachedTotalStorage == null) {
            String status = Environment.getExternalStorageState();
            File dir;
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                dir = Environment.getExternalStorageDirectory();
            } else {
                dir = Environment.getDataDirectory();
            }
            StatFs fs = new StatFs(dir.getPath());
            long blockSize = fs.getBlockSize();
            // Same long arithmetic as getAvailableStorage, but over all blocks rather than the
            // available ones.
            long totalSpace = fs.getBlockCount() * blockSize;

            cachedTotalStorage = String.valueOf(totalSpace);
        }

        return cachedTotalStorage;
    }

    static String cpuFilePath = CommonUtil.constructFilePath("/cpu", ".txt");

    /**
     * 获取cpu使用率
     *
     * @return
     */
    public static float getCpuUsage() {
        long[] start = readCpuStat();
        try {
            // An interrupted sleep is ignored, and sampling continues over a shorter interval.
            Thread.sleep(150);
        } catch (Exception e) {
        }
        long[] end = readCpuStat();
        if (start == null || end == null) {
            return Float.NaN;
        }
        // Share of non-idle time between samples. Example: total delta 200 and idle delta 150 give
        // 0.25. A zero total delta or an unreadable /proc/stat gives NaN.
        return (float) ((end[0] - start[0]) - (end[1] - start[1]))
                / (end[0] - start[0]);
    }

    private static long[] parseCpuStat(String cpuInfo) {
        long[] infos = new long[2];

        // A null or empty line yields {0, 0}. For "cpu  100 20 30 400 5 1 2 ...", splitting on
        // runs of spaces gives a total of 558 and an idle count of 400.
        if (!TextUtils.isEmpty(cpuInfo)) {
            // 1 user 用户态
            // 2 nice 低优先级用户态
            // 3 system 内核态
            // 4 idle 空闲状态
            // 5 iowait IO等待
            // 6 irq 硬中断
            // 7 softirq 软中断
            String[] datas = cpuInfo.split(" +");// 根据空格分隔
            LoggerFactory.getLogger().debug("cpu info : " + datas.toString());
            long user = Long.parseLong(datas[1]);
            long nice = Long.parseLong(datas[2]);
            long system = Long.parseLong(datas[3]);
            long idle = Long.parseLong(datas[4]);
            long iowait = Long.parseLong(datas[5]);
            long irq = Long.parseLong(datas[6]);
            long softirq = Long.parseLong(datas[7]);

            infos[0] = user + nice + system + idle + iowait + irq + softirq;
            infos[1] = idle;
        }

        return infos;
    }

    /**
     * Returns null when /proc/stat cannot be read or the line has too few numeric fields to parse.
     */
    private static long[] readCpuStat() {
        long[] infos = null;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            String cpuI = bufferedReader.readLine();
            bufferedReader.close();
            infos = parseCpuStat(cpuI);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    /**
     * 获取CPU型号
     *
     * @return
     */
    public static String getCpuModel() {
        try {
            String cpuInfo = readProcFile("/proc/cpuinfo", 1000);
            if (!TextUtils.isEmpty(cpuInfo)) {
                // Returns the text after the first colon and its whitespace on the first line of
                // /proc/cpuinfo. A line without ": " throws and falls through to null.
                return cpuInfo.split(":\\s+", 2)[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads a single line only, and closes both readers whatever happens. Returns null if the file
     * is missing or reading fails.
     */
    private static String readProcFile(String procFile, int stringBufferLength) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String returnString = null;
        try {
            fileReader = new FileReader(procFile);
            bufferedReader = new BufferedReader(fileReader,
                    stringBufferLength);
            returnString = bufferedReader.readLine();
        } catch (FileNotFoundException e) {
            CommonUtil.getDefaultLogger().error("readProcFile FileNotFoundException " + e);
        } catch (Exception e) {
            CommonUtil.getDefaultLogger().error("readProcFile Exception " + e);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    CommonUtil.getDefaultLogger().error("readProcFile fileReader.close() error" + e);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CommonUtil.getDefaultLogger().error("readProcFile bufferedReader.close() error" + e);
                }
            }
        }
        return returnString;
    }
}
