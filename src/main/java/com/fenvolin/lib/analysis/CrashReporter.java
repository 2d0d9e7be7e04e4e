/*
 * Installs a process-wide uncaught-exception handler that turns a crash into a CrashLog and
 * uploads it, queuing the log in the crash table when it cannot be sent. uncaughtException hands
 * the work to a single-thread executor. Under ART it then polls reportFinished until handleCrash
 * sets it or about 15 s pass. handleCrash ends by calling exitProcess, which forwards the crash to
 * the previously installed handler. For the AbsReportHelper base, queued rows are read by
 * queryLogs, packed by buildRequest into one "reports" array, and have their crash files deleted
 * in onReportSuccess.
 */
package com.fenvolin.lib.analysis;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.log.LogConfig;
import com.fenvolin.lib.analysis.request.params.BaseParams;
import com.fenvolin.lib.analysis.request.params.ProxyParams;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class CrashReporter extends AbsReportHelper implements Thread.UncaughtExceptionHandler {

    /**
     * Written by the executor thread and polled by the crashing thread, hence volatile.
     */
    private volatile boolean reportFinished = false;

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * A single thread, so crashes are handled in order, away from the crashing thread.
     */
    private final static ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void saveLog(AnalysisLog log) {
        saveCrashLog((CrashLog) log);
    }

    private static class InstanceHolder {
        private static CrashReporter instance = new CrashReporter();
    }

    /**
     * Runs once, on the first getInstance. The handler is installed only if
     * StatisticsUtils.appContext is already set then, and the previous default is kept for
     * exitProcess.
     */
    private CrashReporter() {
        if (StatisticsUtils.appContext != null){
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public static CrashReporter getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable e) {

        if (LogConfig.isEnabled()) {
            logger.debug("=====uncaughtException " + Thread.currentThread() + e.getMessage());
        }
        // reportEnabled, which isReadyToReport returns, is set true so this crash can be reported.
        reportEnabled = true;  //重置成true

        // When the remote config has loaded and has crash reporting switched off, the crash goes
        // straight to the previous handler.
        if (StatisticsConfigManager.isConfigReady()
                && !StatisticsConfigManager.isCrashSwitchOpen()) {

            exitProcess(thread, e);
            return;
        }

        //不能上报为空的异常栈
        if (e == null || StatisticsUtils.appContext == null) {
            exitProcess(thread, e);
            return;
        }

        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handleCrash(thread, e);
            }
        });

        //ART 下等待上报线程处理完成
        if (isArtRuntime()) {
            logger.debug("ART");

            int i =0;
            // Up to 151 sleeps of 100 ms, about 15 s; the loop ends early once handleCrash sets
            // reportFinished.
            while (!reportFinished && (i <= 150)) { //等待15s即退出
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                } finally {
                    i ++;
                }
            }
        }

    }

    private boolean isArtRuntime() {
        String vmVersion = System.getProperty("java.vm.version");
        // ART reports a java.vm.version of 2.x, while Dalvik reports 1.x.
        return vmVersion != null && vmVersion.startsWith("2");
    }

    protected void handleCrash(Thread t, Throwable e) {
        CrashLog curCrashLog = new CrashLog();
        // The result is not checked, so the log is sent or stored below with whatever fields it
        // got.
        curCrashLog.buildReportContent(e);

        if (StatisticsUtils.isNetworkAvailable(StatisticsUtils.appContext)) {

            List<CrashLog> crashLogs = new ArrayList<>();
            crashLogs.add(curCrashLog);

            // On send failure the stack is written to a file, or kept as text, so the stored row
            // can rebuild the report later.
            if (!reportList(crashLogs)) {
                curCrashLog.saveCrashToFile(e);
                onReportError(curCrashLog);
            }

            logger.debug("crash: report end");
        } else {
            curCrashLog.saveCrashToFile(e);
            onReportError(curCrashLog);
        }

        reportFinished = true;

        // 上报crash信息后 退出进程
        exitProcess(t, e);
    }

    public void exitProcess(Thread t, Throwable e) {
        // Only a crash on the main looper thread is passed on to the previous handler; for any
        // other thread the method returns without calling it.
        if (Looper.getMainLooper().getThread() == t && defaultHandler != null) {
            logger.debug("crash: exit process");
            defaultHandler.uncaughtException(t, e);
        }
    }

    protected long onReportError(CrashLog crashLog) {
        long insertId = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // device_info goes through CommonUtil.hideInfo; CrashLog(Cursor) applies
            // CommonUtil.revealInfo to this column before parsing it.
            values.put("device_info", CommonUtil.hideInfo(crashLog.reportJsonString));
            values.put("date", crashLog.crashTime);
            values.put("crash", crashLog.crashFilePath);
            //status 为0表示没有上传到远程服务器
            values.put("report_status", 0);
            // insertId ends as the new row id, or -1 when the insert fails or an exception is
            // caught.
            insertId = db.insert("crash", null, values);
            logger.debug("has insert one crash log " + crashLog.reportJsonString + " crashFilePath:" + crashLog.crashFilePath);
        } catch (Exception ex) {
            logger.error("insert crash log error", ex);
        }

        return insertId;
    }

    private void deleteCrashFiles(List<CrashLog> logList) {
        try {
            for (CrashLog log : logList) {
                if (!TextUtils.isEmpty(log.crashFilePath)) {
                    File file = new File(log.crashFilePath);
                    // An entry whose crashFilePath holds stack text rather than a path names no
                    // existing file and is skipped.
                    if (file != null && file.exists() && !file.isDirectory()) {
                        logger.debug("delete filepath =" + log.crashFilePath);
                        file.delete();
                    }
                }
            }
        } catch (Throwable e) {
            logger.debug("delete file: failure " + e);
        }
    }

    @Override
    protected String getTableName() {
        return "crash";
    }

    @Override
    protected List<CrashLog> queryLogs(SQLiteDatabase database, String selection) {
        List<CrashLog> crashLogs = null;
        // Returns the oldest rows first by _id, at most 10 per call; this column order is the one
        // CrashLog(Cursor) reads by index.
        Cursor cursor = database.query("crash", new String[]{"_id", "date", "crash", "device_info"}, selection, null, null, null, "_id", "10");
        if (cursor != null) {
            crashLogs = new ArrayList<CrashLog>();
            while (cursor.moveToNext()) {
                CrashLog log = new CrashLog(cursor);
                crashLogs.add(log);
            }

            cursor.close();
        }

        return crashLogs;
    }

    @Override
    protected BaseParams buildRequest(List logs) {
        HashMap<String, String> params = new HashMap<>();
        JSONArray reports = new JSONArray();
        for (CrashLog log : (List<CrashLog>) logs) {
            // Each log's reportJson becomes one array element, and the whole array is sent as a
            // string under "reports".
            reports.put(log.reportJson);
        }
        params.put("reports", reports.toString());

        ProxyParams stringRequest = new ProxyParams(StatisticsUtils.appContext, ServerUrlConfig.Urls.crashUploadUrl);
        stringRequest.addBodyParams(params);

        return stringRequest;
    }

    @Override
    protected String getReportPath() {
        return ServerUrlConfig.Urls.crashUploadUrl;
    }

    @Override
    public void onReportSuccess(List logs) {
        deleteCrashFiles((List<CrashLog>)logs);
    }

    @Override
    public boolean isReadyToReport() {
        logger.debug("checkOtherCondition " + reportEnabled);
        return reportEnabled;
    }

    protected void saveCrashLog(CrashLog crashLog) {
        onReportError(crashLog);
    }
}
