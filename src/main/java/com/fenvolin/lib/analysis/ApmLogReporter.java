/*
 * Stores APM log entries in the "apm" SQLite table and decides when, and which of them, go out in
 * an upload request, acting as the singleton reporter for the base report helper. Each successful
 * insert raises an in-memory counter; once it passes 30, trimOverflowLogs deletes week-old
 * policy-3 rows (at most every two hours) and caps the table at 10000 rows. queryLogs picks up to
 * 50 rows, skipping tags whose config is closed, and buildRequest wraps their JSON with cached
 * device headers. Static hooks also switch FPS sampling with the app's foreground state and, on OS
 * version 18 or lower, tie the report switch to charging.
 */
package com.fenvolin.lib.analysis;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.log.LoggerFactory;
import com.fenvolin.lib.analysis.request.params.BaseParams;
import com.fenvolin.lib.analysis.request.params.SessionParams;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.fenvolin.lib.statistics.AnalysisCommonHeader;
import com.fenvolin.lib.statistics.KDEntity;
import com.fenvolin.lib.statistics.KDEntityManager;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApmLogReporter extends AbsReportHelper {
    /**
     * Set only when the constructor registers it (OS version 18 or lower, main process);
     * unregisterBatteryReceiver clears it again.
     */
    private static BatteryReceiver batteryReceiver;
    /**
     * Built lazily by buildRequest and then reused by every later request; rebuilt only while it
     * is null or empty.
     */
    private static HashMap<String, String> headerCache = null;
    /**
     * Time of the last trimOverflowLogs run; it starts at zero, so the first needsCleanup call
     * returns true.
     */
    private long lastCleanTime = 0;

    /**
     * Runs once, when InstanceHolder is first loaded by getInstance.
     */
    private ApmLogReporter() {
        if (CommonUtil.getOsVersion() <= 18 && CommonUtil.isCurrentMainProcess(StatisticsUtils.appContext)) {
            registerBatteryReceiver(StatisticsUtils.appContext);
        }
    }

    /**
     * The JVM creates the instance lazily and only once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static ApmLogReporter instance = new ApmLogReporter();
    }

    public static ApmLogReporter getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void saveLog(AnalysisLog log) {
        saveLogEntry((UserLog) log);
    }

    /**
     * 保存日志内容
     *
     * @param logContent
     */
    protected void saveLogEntry(final UserLog logContent) {
        insertLog(logContent);
    }

    /**
     * 添加一条日志
     *
     * @param tmpUserLog
     */
    protected long insertLog(UserLog tmpUserLog) {
        logger.debug("apm: start to insert one apm log");
        long lastInsertId = -1;
        try {
            // Returns the new row id, or -1 when the insert fails; only a positive id counts
            // toward logCount.
            lastInsertId = dbHelper.getWritableDatabase().insert("apm", null,
                    buildValues(tmpUserLog));
            if (lastInsertId > 0) {
                logCount += 1;
            }
            logger.debug("has insert one apm log：[" + tmpUserLog.toString() + "]");
        } catch (Exception e) {
            logger.debug("insert apm log error: [" + tmpUserLog.toString() + "] " + e);
        } finally {
            // Runs even when the insert threw, so a counter above 30 is still trimmed;
            // trimOverflowLogs resets logCount to 0.
            if (logCount > 30) {
                //删除使日志总数在最大限制以内
                trimOverflowLogs();
            }
            if (lastInsertId > 0) {
                // A report starts only after a successful insert, and only for an instant-policy
                // log or when shouldTrimLogs says so.
                if (tmpUserLog.reportPolicy == AnalysisLog.POLICY_INSTANT || shouldTrimLogs()) {
                    triggerReport();
                }
            }
        }
        return lastInsertId;
    }

    @Override
    protected long saveLogs(List logs) {
        logger.debug("apm: start to insert apm log，size=" + logs.size());
        long lastInsertId = -1;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            // All inserts share one transaction; if any insert throws, endTransaction runs without
            // setTransactionSuccessful and rolls back every row in the batch.
            sqLiteDatabase.beginTransaction();
            for (Object entity : logs) {
                UserLog userLog = (UserLog) entity;
                // lastInsertId keeps only the latest row's result, so the report check below
                // depends on the final insert.
                lastInsertId = sqLiteDatabase.insert("apm", null,
                        buildValues(userLog));
                if (lastInsertId > 0) {
                    logger.debug("has insert one apm log：[" + userLog.toString() + "]");
                    logCount += 1;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            logger.debug("insert apm log error: " + e);
        } finally {
            if (sqLiteDatabase != null) {
                try {
                    // Covers the case where beginTransaction itself failed, so no transaction is
                    // active.
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    logger.debug("deleteUserLogs: sqLiteDatabase " +
                            "SQLiteException cannot rollBack, no transaction is active");
                }
            }
            if (logCount > 30) {
                //删除使日志总数在最大限制以内
                trimOverflowLogs();
            }
            // Unlike insertLog, the instant policy is not checked here; only shouldTrimLogs can
            // start a report.
            if (lastInsertId > 0) {
                if (shouldTrimLogs()) {
                    triggerReport();
                }
            }
        }
        return lastInsertId;
    }

    /**
     * Maps a UserLog onto the apm columns; report_status always starts at 0, and the tag goes into
     * the column spelled enent_id.
     */
    private ContentValues buildValues(UserLog tmpUserLog) {
        ContentValues values = new ContentValues();
        values.put("data_content", tmpUserLog.content);
        values.put("date", Long.valueOf(tmpUserLog.date));
        values.put("report_status", Integer.valueOf(0));
        values.put("report_policy", Integer.valueOf(tmpUserLog.reportPolicy));
        values.put("enent_id", tmpUserLog.tag);
        // 查询统计配置，来决定日志的优先级
        StatsConfig statsConfig = StatisticsConfigManager.getStatsConfig(tmpUserLog.tag);
        // Priority is the tag's stats config level, or 0 when the tag has no config.
        values.put("priority", Integer.valueOf(statsConfig != null ? statsConfig.level : 0));
        return values;
    }

    @Override
    protected String getTableName() {
        return "apm";
    }

    @Override
    protected List<UserLog> queryLogs(SQLiteDatabase sqLiteDatabase, String where) {
        List<UserLog> logs = null;
        StringBuilder buffer = new StringBuilder("");
        Map<String, StatsConfig> configMap = StatisticsConfigManager.getAllStatsConfig();
        if (configMap != null) {
            Set<String> set = configMap.keySet();
            for (String key : set) {
                // Each closed config adds an exclusion on its key; for example, a closed key 4107
                // appends " and enent_id!=4107".
                if (configMap.get(key).isOpen == false) {
                    buffer.append(" and ").append("enent_id").append("!=").append(key);
                }
            }
            // Policy-3 rows are left out of every query made while a config map exists.
            buffer.append(" and ").append("report_policy").append("!=").append(3);
            if (!TextUtils.isEmpty(buffer)) {
                where += buffer.toString();
            }
        }
        logger.debug("APM: where " + where);
        logs = new ArrayList<>();
        // Sorted by report_policy and then date, both ascending, with a cap of 50 rows, so the
        // lowest policy and the oldest rows come first.
        Cursor cursor = sqLiteDatabase.query("apm", new String[]{"_id", "date", "data_content",
                        "enent_id", "report_policy"}, where, null, null, null,
                "report_policy,date", "50");
        if (cursor != null) {
            int totalCount = cursor.getCount();
            boolean hasImmediate = false;
            logger.debug("APM: optionUserLogList() cursor " + cursor.getCount());
            while (cursor.moveToNext()) {
                // Only the first row decides: because rows are sorted by policy, a policy of 0
                // there means the batch holds such a row.
                if (cursor.getPosition() == 0 && cursor.getInt(4) == 0) {
                    hasImmediate = true;
                }
                // Without a policy-0 first row, the batch is sent only if the query returned at
                // least 20 rows; for example, 12 rows break on the first pass and return an empty
                // list.
                if (hasImmediate == true || (hasImmediate == false && totalCount >= 20)) {
                    // 1. 有实时日志，上报
                    // 2. 没有实时日志，批量日志总数不低于20，上报
                    UserLog aLog = new UserLog();
                    aLog.id = cursor.getLong(0);
                    // Stored content goes through CommonUtil.revealInfo before it is used.
                    aLog.content = CommonUtil.revealInfo(cursor.getString(2));
                    aLog.date = cursor.getLong(1);
                    aLog.tag = cursor.getString(3);
                    logs.add(aLog);
                } else {
                    logger.debug("APM: 没有实时日志，批量日志总数低于20，不上报 return");
                    break;
                }
            }
            cursor.close();
            return logs;
        }
        return logs;
    }

    @Override
    protected BaseParams buildRequest(List logs) {
        logger.debug("APM: constructHttpRequest");
        List<UserLog> userLogList = logs;
        SessionParams requestParams;
        // 构造headers参数表
        if (headerCache == null || headerCache.size() == 0) {
            // buildHeaders returns null when there is no context, which leaves the cache null so
            // the next call tries again.
            headerCache = buildHeaders(StatisticsUtils.appContext);
        }

        Map<String, String> map = new IdentityHashMap<String,
                String>();

        JSONArray array = new JSONArray();
        try {
            for (UserLog log : userLogList) {
                // A log whose content is not valid JSON ends the loop; logs already added are
                // still sent.
                array.put(new JSONObject(log.getContentJson()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All logs travel as one JSON array string under the key apm.
        map.put("apm", array.toString());
        requestParams = new SessionParams(StatisticsUtils.appContext,
                headerCache, ServerUrlConfig.Urls.apmUploadUrl);
        requestParams.addBodyParams(map);
        return requestParams;
    }

    @Override
    protected String getReportPath() {
        return ServerUrlConfig.Urls.apmUploadUrl;
    }

    /**
     * 删除APM表超过限制的日志条目
     */
    @Override
    protected void trimOverflowLogs() {
        // checkUserLogOverstep 检测APM表中超过限制的日志，然后删除
        // 先删除超过一周且report_policy为3的日志，如果总数还是超过10000，
        // 再按report_policy降序、时间升序删除超出的部分
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor oldOverstepLogCursor = null;
        int lastDeleteCount = 0;
        try {
            // Because lastCleanTime is updated on every trim, the age-based delete runs at most
            // once per two hours.
            if (needsCleanup()) {
                // 两小时检测一次
                long timestamp = System.currentTimeMillis() - 7 * 24 * 3600 * 1000;
                // Deletes policy-3 rows dated a week or more ago, using 7*24*3600*1000 = 604800000
                // ms before now.
                lastDeleteCount = sqLiteDatabase.delete(getTableName(),
                        "date <= " + timestamp + " and report_policy==3", null);
            }
            // 找到超过10000的日志
            String[] columns = new String[]{"_id"};
            int totalCount = getLogCount();
            if (totalCount > 10000) {
                // The row limit is the surplus: for example, 10250 rows select 250 ids, highest
                // report_policy first and oldest within each policy, for deletion.
                oldOverstepLogCursor = sqLiteDatabase.query("apm",
                        columns, null, null, null, null,
                        "report_policy DESC, date ASC",
                        String.valueOf(totalCount - 10000));
                if (oldOverstepLogCursor == null) {
                    return;
                }
                // The surplus rows are deleted one by one inside a single transaction.
                sqLiteDatabase.beginTransaction();
                while (oldOverstepLogCursor.moveToNext()) {
                    lastDeleteCount += sqLiteDatabase.delete(getTableName(), "_id = "
                            + oldOverstepLogCursor.getInt(0), null);
                }
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            logger.debug("APM: checkUserLogOverstep " + e);
        } finally {
            // Reset even on failure, so the next trim waits for another 30 inserts; the early
            // return above also reaches this block.
            lastCleanTime = System.currentTimeMillis();
            logCount = 0;
            if (oldOverstepLogCursor != null) {
                oldOverstepLogCursor.close();
            }
            if (sqLiteDatabase != null) {
                try {
                    // When no transaction was begun (10000 rows or fewer, or an early exception),
                    // endTransaction throws and the exception is caught here.
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    logger.debug("deleteUserLogs: sqLiteDatabase " +
                            "SQLiteException cannot rollBack, no transaction is active");
                }
            }
            // Any deletion, from either step, is reported as custom event 10011 with the count and
            // type 1.
            if (lastDeleteCount > 0) {
                reportDeleteEvent(lastDeleteCount, 1);
            }
        }
    }

    /**
     * True when more than 7200000 ms (two hours) have passed since lastCleanTime.
     */
    public boolean needsCleanup() {
        return System.currentTimeMillis() - lastCleanTime > 7200000L;
    }

    /**
     * Returns null when there is no context; otherwise collects device and app fields, with spaces
     * in brand and model replaced by underscores, so "Model X 1" becomes "Model_X_1".
     */
    private HashMap<String, String> buildHeaders(Context context) {
        HashMap<String, String> headers;
        if (context == null) {
            return null;
        }
        headers = new HashMap<>();
        Resources resources = context.getResources();
        if (resources != null) {
            headers.put("dpi", String.valueOf(resources.getDisplayMetrics().densityDpi));
        }
        headers.put("sdk_version", "2.8.4");
        headers.put("platform", "android");
        headers.put("app_id", context.getPackageName());
        headers.put("version", AnalysisCommonHeader.getAppVersion(context));
        headers.put("channel", AnalysisCommonHeader.getAppChannel(context));
        headers.put("brand", Build.BRAND.replaceAll(" ", "_"));
        headers.put("mid", Build.MODEL.replaceAll(" ", "_"));
        headers.put("w", AnalysisCommonHeader.getScreenWidth(context) + "");
        headers.put("h", AnalysisCommonHeader.getScreenHeight(context) + "");
        headers.put("os", Build.VERSION.SDK_INT + "");
        headers.put("imei", AnalysisCommonHeader.getIMEI(context));
        return headers;
    }


    /**
     * Turns ReportSwitch on only while the battery status is charging; every other status,
     * including unknown, turns it off.
     */
    static class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                LoggerFactory.getLogger().debug("APM Batter Status changing...");
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    ReportSwitch.getInstance().setEnabled(true);
                } else {
                    ReportSwitch.getInstance().setEnabled(false);
                }
            }
        }
    }

    private static void registerBatteryReceiver(Context context) {
        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, filter);
    }

    /**
     * Unregisters the static receiver and then clears it.
     */
    public void unregisterBatteryReceiver(Context context) {
        context.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;
    }

    /**
     * Sends the deletion as a batch-policy custom event 10011, with the count and type passed as
     * strings.
     */
    private void reportDeleteEvent(int deleteCount, int type){
        AnalysisAgent.sendCustomEvent(StatisticsUtils.appContext, "10011", String.valueOf(deleteCount),
                String.valueOf(type), AnalysisLog.POLICY_BATCH, 1);
    }

    @Override
    protected boolean isReadyToReport() {
        KDEntity kdEntity = KDEntityManager.getKDEntity(StatisticsUtils.appContext);
        // Reporting may proceed with either a complete entity or a non-empty guid.
        if (kdEntity == null || !kdEntity.isComplete()) {
            //为null或者信息不完整时，再检查备用标识
            if (TextUtils.isEmpty(AppKeyHolder.guid)) {
                logger.debug("APM: AbsReportHelper.java checkReportCondition(): report error: " +
                        "suid is null");
                return false;
            }
        }
        return true;
    }

    /**
     * Queues basic event 10010 with action pv; onAppStatusChanged calls it on each move to the
     * foreground.
     */
    private static void sendPageView() {
        logger.error("start send pv log");
        Map<String, String> map = new HashMap<>();
        map.put("action", "pv");
        AnalysisAgent.sendBasicEvent(StatisticsUtils.appContext, "10010", 0, map);
    }

    public static void onAppStatusChanged(Context context, boolean intoForeground) {
        LoggerFactory.getLogger().debug("APM app status changed : isForeground = " + intoForeground);
        // Below JELLY_BEAN, neither the page view nor FPS sampling happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (intoForeground) {
                sendPageView();
                StatsConfig statsConfig = StatisticsConfigManager.getStatsConfig(context, "4107");
                if (statsConfig != null) {
                    LoggerFactory.getLogger().debug("APM_SAMPLE: fps switch : " + statsConfig.isOpen);
                }
                // Sampling starts only when config 4107 exists and is open, with its initialDelay
                // and delay passed on as milliseconds.
                if (statsConfig != null && statsConfig.isOpen) {
                    LoggerFactory.getLogger().debug("fpsConfig: " + statsConfig.toString());
                    FpsSampler.getInstance().startSampling(statsConfig.initialDelay, statsConfig.delay);
                }
            } else {
                // Moving to the background stops sampling whatever the config says.
                FpsSampler.getInstance().stopSampling();
            }
        }
    }
}
