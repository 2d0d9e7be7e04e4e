/*
 * Builds one crash report for upload, either fresh from a Throwable or rebuilt from a row of the
 * crash table. buildReportContent combines the throwable's stack text with collectDeviceInfo's
 * readings. It produces reportJsonString, which holds the device and crash fields, and reportJson,
 * which holds the same fields plus timestamp and report. saveCrashToFile writes the stack text to
 * a .crash- file and leaves either its path or the stack text itself in crashFilePath. The Cursor
 * constructor reverses this: it reads the stored fields, then loads the report text from that
 * file, or takes crashFilePath as the text when it names no .crash- file.
 */
package com.fenvolin.lib.analysis;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CrashLog extends AnalysisLog {

    private final static Logger2 logger = CommonUtil.getDefaultLogger();

    /**
     * Set in milliseconds by buildReportContent; the Cursor constructor leaves it at 0 and moves
     * the stored date into reportJson instead.
     */
    public long crashTime;

    /**
     * 崩溃日志存储路径
     */
    public String crashFilePath;

    /**
     * 崩溃设备信息
     */
    public String reportJsonString;

    /**
     * 崩溃日志实际内容
     */
    public JSONObject reportJson;

    /**
     * 针对数据库来构建实例
     * @param cursor
     */
    public CrashLog(Cursor cursor) {
        // Column order is _id, date, crash, device_info, the projection used by
        // CrashReporter.queryLogs; the indexes 1 to 3 below depend on it.
        id = cursor.getInt(0);

        crashFilePath = cursor.getString(2);
        // Any failure here, including a null crash column, leaves reportJson unset or only partly
        // filled, and the error is only logged.
        try {
            // 解析大数据字符串
            reportJson = new JSONObject(CommonUtil.revealInfo(cursor.getString(3)));
            // The timestamp comes from the date column as the string form of the crash time in
            // milliseconds, the same form buildReportContent puts.
            reportJson.put("timestamp", String.valueOf(cursor.getLong(1)));

            String crashContent = "";
            // saveCrashToFile names its files .crash-<yyyy-MM-dd-HH-mm-ss-SSS>.log, so this marker
            // separates a file path from raw stack text stored in the same column; stack text that
            // itself contains ".crash-" would be read as a path.
            if (crashFilePath.contains(".crash-")) {
                crashContent = StatisticsUtils.readFile(crashFilePath);
            } else {
                //不存在.crash文件时，存储的就是异常栈内容
                crashContent = crashFilePath;
            }
            logger.debug("get crashLog crashContent " + crashContent);
            // An empty read, such as a missing or unreadable file, is replaced by a fixed
            // "unknown" message so the report field is never empty.
            reportJson.put("report",
                    TextUtils.isEmpty(crashContent) ? "unknown: read crash file error":crashContent);
        } catch (Exception e) {
            logger.debug("class CrashLog.java - method CrashLog(Cursor) catch error: " + e);
        }
    }


    public CrashLog() {
    }

    /**
     * 初始化报文体内容
     */
    public boolean buildReportContent(Throwable throwable) {
        boolean isSuc = false;
        String crashContent = getStackTrace(throwable);
        // 保存mCrashContent长度，小于950KB，防止长度溢出
        if (crashContent.getBytes().length > 950 *1024) {
            // The limit is 950 * 1024 = 972800 bytes in the platform default encoding; past it,
            // the text is cut to at most 972799 characters.
            crashContent = crashContent.substring( 0, Math.min(crashContent.length(), 950 *1024 -1));
        }

        // crashTime is stamped before the empty check, so it is set even when the method returns
        // false.
        this.crashTime = System.currentTimeMillis();
        // getStackTrace falls back to a fixed message on error, so this is empty only if the
        // throwable printed nothing.
        if (TextUtils.isEmpty(crashContent)) {
            return isSuc;
        }

        try {
            JSONObject crashInfo = collectDeviceInfo();
            crashInfo.put("type", "Java Crash");
            crashInfo.put("system", String.valueOf(Build.VERSION.SDK_INT));

            String crashinfo = throwable.getMessage();
            crashInfo.put("crashinfo", TextUtils.isEmpty(crashinfo)?"unknown":crashinfo);
            String crashtype = throwable.toString();
            // Throwable.toString gives "ClassName: message", so cutting at the last colon keeps
            // the class name. For "a.B: x: y" the cut yields "a.B: x", and a throwable with no
            // message keeps its whole string.
            int index = crashtype.lastIndexOf(':');
            if (index > 0) {
                crashInfo.put("crashtype", crashtype.substring(0, index));
            } else {
                crashInfo.put("crashtype", crashtype);
            }

            String keymethod = readCrashCauseLine(crashContent);
            crashInfo.put("keymethod", TextUtils.isEmpty(keymethod) ? "unknown":keymethod);

            // Time since CommonUtil.applicationStartTime in whole seconds; for example, 125400 ms
            // gives 125.
            crashInfo.put("active_time_since_launch", (crashTime - CommonUtil.applicationStartTime) / 1000);

            // reportJsonString is captured before timestamp and report are added, so the string
            // CrashReporter.onReportError stores holds only device and crash fields; the Cursor
            // constructor re-adds the other two.
            reportJsonString = crashInfo.toString();
            reportJson = new JSONObject(reportJsonString);
            reportJson.put("timestamp", String.valueOf(crashTime));
            reportJson.put("report", crashContent);

            logger.debug("crashContent " + crashContent);

            isSuc = true;
        } catch (Throwable e) {
            logger.debug("class CrashLog.java - method initContent(Throwable) catch error: " + e);
        }


        return isSuc;
    }

    /**
     * 保存到文件
     */
    public String saveCrashToFile(Throwable throwable) {

        final String allStackInfo = getStackTrace(throwable);

        try {
            // Without an app context or an sdcard root no file is written, and the fallback below
            // applies.
            Context context = StatisticsUtils.appContext;
            String crashSdcardPath = context == null ? null : StatisticsUtils.getSdcardRoot(context);
            if (!TextUtils.isEmpty(crashSdcardPath)) {
                StringBuilder filPathBuilder = new StringBuilder(crashSdcardPath);
                filPathBuilder.append("/.analysis_crash");
                // The millisecond part of the stamp keeps two crashes in the same second in
                // separate files under <sdcard root>/.analysis_crash.
                SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
                String mCrashTime = sSimpleDateFormat.format(new Date());
                filPathBuilder.append(File.separator).append(".crash-");
                filPathBuilder.append(mCrashTime);
                filPathBuilder.append(".log");
                if (!TextUtils.isEmpty(allStackInfo)) {
                    if (StatisticsUtils.writeFile(filPathBuilder.toString(), allStackInfo, false)) {
                        this.crashFilePath = filPathBuilder.toString();
                        return this.crashFilePath;
                    }
                }
            }
        } catch (Throwable t) {
            logger.error("class CrashLog.java - method saveCrashInfo2File(Throwable) catch error while writing file: ", t);
        }
        // Fills crashFilePath only when nothing was set before, so a path from an earlier
        // successful save is kept and returned.
        if (crashFilePath == null) {
            this.crashFilePath = allStackInfo;
        }
        return this.crashFilePath;
    }

    /**
     * Returns the throwable's printed trace followed by the full printed trace of each cause in
     * turn; on any error it returns a fixed "unknown" message, never null.
     */
    private String getStackTrace(Throwable throwable) {
        String allStackInfo = "unknown: get stack information error";
        try {
            StringWriter mStringWriter = new StringWriter();
            PrintWriter mPrintStackWriter = new PrintWriter(mStringWriter);
            throwable.printStackTrace(mPrintStackWriter);

            // 依次打印整个 cause 链
            Throwable mCauseThrowable = throwable.getCause();
            while(mCauseThrowable != null) {
                mCauseThrowable.printStackTrace(mPrintStackWriter);
                mCauseThrowable = mCauseThrowable.getCause();
            }

            // Closing flushes the PrintWriter into the StringWriter before its text is read.
            mPrintStackWriter.close();
            allStackInfo = mStringWriter.toString();
        } catch (Throwable e) {
            logger.debug("class CrashLog.java - method getAllStackInformation(Throwable) catch error " + e);
        }

        return allStackInfo;
    }


    /**
     * 收集设备相关信息
     */
    public JSONObject collectDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // 总内存
            jsonObject.put("memory_space", String.valueOf(SystemInfoUtil.getTotalMemory() * 1024L));
            // 可用内存
            jsonObject.put("memory_space_avail", String.valueOf(SystemInfoUtil.getAvailMemory()));
            // 总外存
            jsonObject.put("disk_space", SystemInfoUtil.getTotalStorage());
            // 可用外存
            jsonObject.put("disk_space_avail", SystemInfoUtil.getAvailableStorage());
            // CPU名称
            jsonObject.put("cpuName", String.valueOf(SystemInfoUtil.getCpuModel()));
            // CPU总使用率

            jsonObject.put("cpu_used",String.valueOf(SystemInfoUtil.getCpuUsage()));
        } catch (Exception e2) {
            logger.debug("class CrashLog.java - method collectionDeviceInfo(Context) catch error: "+e2);
        }
        return jsonObject;
    }

    /**
     * 获取异常栈内核心方法行
     * @param crashContent 完整的异常栈
     * @return 核心方法行
     */
    public  String readCrashCauseLine(String crashContent) {
        if (TextUtils.isEmpty(crashContent)) {
            return null;
        }
        BufferedReader bufReader = null;
        try {
            // 先读取完整的异常栈
            InputStreamReader streamReader = new InputStreamReader(new ByteArrayInputStream(crashContent.getBytes()));
            bufReader = new BufferedReader(streamReader);
            String line;
            // 读取异常栈内第二行内容（即异常的跟源行内容）
            int index = 0;
            while ((line = bufReader.readLine()) != null && index != 1) {
                index++;
            }
            return line;
        } catch (Exception e) {
            logger.debug("class CrashLog.java - method readCrashCauseLine(String) catch error while read file: " + e);
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    logger.debug("class CrashLog.java - method readCrashCauseLine(String) catch error while closing file: "+ e);
                }
            }
        }
        return null;
    }

}
