/*
 * Base for reporters that keep analysis logs in one SQLite table each and upload them in batches.
 * Callers pass logs to reportLog or reportLogs, which run the subclass's saveLog on TaskExecutor.
 * triggerReport later runs reportPendingLogs on TaskExecutor: it loads rows with report_status 0,
 * marks them 1, builds a request with buildRequest and sends it through RequestDispatcher. On
 * success every row at status 1 is deleted and the throttle for getReportPath is reset; on error
 * the batch goes back to 0 and the throttle records a call. The database helper is a static field
 * shared by every subclass instance.
 */
package com.fenvolin.lib.analysis;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvolin.lib.analysis.log.LogConfig;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.network.RequestDispatcher;
import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.response.JsonResponseHandler2;
import com.fenvolin.lib.analysis.response.ResponseError2;
import com.fenvolin.lib.analysis.request.params.BaseParams;
import com.fenvolin.lib.analysis.storage.AnalysisDbHelper;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.StatisticsUtils;
import com.fenvolin.lib.statistics.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 日志上报基类,抽取日志上报动作
 */
public abstract class AbsReportHelper<T extends AnalysisLog> {

    protected static final Logger2 logger = CommonUtil.getDefaultLogger();

    /**
     * Static, so each constructor call replaces it for all reporters; it stays null if
     * StatisticsUtils.appContext was null at construction, and the database methods in this class
     * then catch the resulting exception and return their failure values.
     */
    protected static SQLiteOpenHelper dbHelper = null;

    /**
     * Lowered by the number of rows deleteReportedLogs removes and clamped at zero; getLogCount
     * queries the table instead of reading this field.
     */
    protected int logCount = 0;

    /**
     * Cleared by doReportLogs when it is handed a null or empty list.
     */
    protected boolean reportEnabled = true;

    /**
     * Each subclass singleton runs this, pointing the shared dbHelper at AnalysisDbHelper's
     * instance for the app context.
     */
    protected AbsReportHelper() {
        if (StatisticsUtils.appContext != null) {
            dbHelper = AnalysisDbHelper.getInstance(StatisticsUtils.appContext);
        }
    }

    /**
     * 获取当前表中日志的数量，数据库查询方式，出错时返回-1
     */
    protected int getLogCount() {
        Cursor cursor = null;
        // count(*) yields one row, so moveToFirst then column 0 gives the total; any failure,
        // including a null dbHelper, leaves -1, which shouldTrimLogs treats as a reason to report.
        int ret = -1;
        try {
            String sql = "select count(*) from " + getTableName();
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
            cursor.moveToFirst();
            ret = cursor.getInt(0);
        } catch (Exception e) {
            logger.debug("check should report error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }



    /**
     * 获取表名字
     */
    protected abstract String getTableName();

    /**
     * Ensures the KD entity is initialised on the caller's thread, then does the insert on
     * TaskExecutor so the caller does not wait on SQLite.
     */
    public void reportLog(final T log) {
        CommonUtil.checkAndInitKDEntity(StatisticsUtils.appContext);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveLog(log);
            }
        });
    }

    /**
     * Saves a log to the table of this helper
     * @param log
     */
    protected abstract void saveLog(final T log);

    /**
     * The list is captured by reference and read later on the executor, so the caller must not
     * change it after this call.
     */
    public void reportLogs(final ArrayList<T> logs) {
        CommonUtil.checkAndInitKDEntity(StatisticsUtils.appContext);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveLogs(logs);
            }
        });
    }

    /**
     * Saves each log to the table of this helper
     * @param logs
     */
    protected long saveLogs(List<T> logs) {
        // A null list is skipped; the return value is 0 whatever the inserts did.
        if (logs != null) {
            for (T log : logs) {
                saveLog(log);
            }
        }
        return 0;
    }

    /**
     * Sends the given list with skipStatusUpdate true, so the rows' report_status is never touched
     * and nothing is deleted on success. It needs an app context, the main process and a passing
     * checkReportCondition, otherwise it returns false without sending.
     */
    protected boolean reportLogsNow(ArrayList<T> list) {
        boolean ret = false;

        if (LogConfig.isEnabled()) logger.debug(getTableName() + " : start to report log ");

        if (StatisticsUtils.appContext != null && CommonUtil.isCurrentMainProcess(StatisticsUtils.appContext) && checkReportCondition()) {
            ret = doReportLogs(list, true);
        }
        return ret;
    }

    /**
     * Same gate as reportLogsNow, but the batch comes from the table (rows at status 0, as many as
     * queryLogs returns) and goes through the status-tracking path.
     */
    protected boolean reportPendingLogs() {
        boolean ret = false;

        if (LogConfig.isEnabled()) logger.debug(getTableName() + " : start to report log ");

        if (StatisticsUtils.appContext != null && CommonUtil.isCurrentMainProcess(StatisticsUtils.appContext) && checkReportCondition()) {
            List<T> list = loadUnreportedLogs();
            ret = reportList(list);
        }
        return ret;
    }

    /**
     * 触发日志上报动作,异步网络上报
     */
    protected void triggerReport() {
        if (LogConfig.isEnabled()) CommonUtil.getDefaultLogger().debug("getCurProcessName:" + CommonUtil.getCurProcessName(StatisticsUtils.appContext));
        if (LogConfig.isEnabled()) CommonUtil.getDefaultLogger().debug("getPackageName:" + CommonUtil.getPackageName(StatisticsUtils.appContext));
        // The load and upload run on TaskExecutor so the caller, such as an insert, returns at
        // once.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reportPendingLogs();
            }
        });
    }

    /**
     * skipStatusUpdate false: rows are marked 1 before sending, then deleted on success or set
     * back to 0 on error.
     */
    protected boolean reportList(List<T> list) {
        return doReportLogs(list, false);
    }

    /**
     * 实际日志上报动作
     * @param list 需要上报的日志
     * @param skipStatusUpdate 是否跳过状态修改
     */
    protected boolean doReportLogs(final List<T> list, final boolean skipStatusUpdate) {
        logger.debug("doReportAnalysisLog start");
        try {
            if (list != null && list.size() != 0) {
                // A one-element array lets the anonymous callbacks write the outcome; the method
                // returns whatever value the callbacks have stored by the time
                // RequestDispatcher.execute returns.
                final boolean[] result = new boolean[]{false};

                // 只有一般上报才需要修改上报状态
                if (skipStatusUpdate || updateReportStatus(list, 1)) {
                    // Reaching here means status updates were skipped or every row in list now has
                    // report_status 1; if marking failed, the transaction rolled back, the rows
                    // keep status 0 and the batch is not sent.
                    final int size = list.size();
                    BaseParams request = buildRequest(list);
                    if (LogConfig.isEnabled()) logger.debug("start to report user log, size: " + size);
                    RequestDispatcher.execute(request, new JsonResponseHandler2() {
                        @Override
                        public void onSuccess(Request2 request, Header[] headers, JSONObject rspJson) {
                            // deleteReportedLogs deletes by status, not by this batch's ids: every
                            // row currently at report_status 1 is removed.
                            if (!skipStatusUpdate) {
                                // 如果当前日志处于一般上报，则删除上报成功的日志
                                deleteReportedLogs();
                            }
                            if (LogConfig.isEnabled()) logger.debug(getTableName() + " : report log success, size: " + size);
                            onReportSuccess(list);
                            // Success clears the throttle state for this path. Failure below
                            // records a call, which checkReportCondition consults through
                            // shouldReport.
                            ReportThrottle.resetCount(getReportPath());
                            result[0] = true;
                        }

                        @Override
                        public void onError(Request2 request, Header[] headers, ResponseError2 error) {
                            onReportError(error);
                            ReportThrottle.recordCall(getReportPath());
                            if (!skipStatusUpdate) {
                                // Setting the batch back to 0 lets loadUnreportedLogs pick it up
                                // on the next trigger.
                                updateReportStatus(list, 0);
                            }
                            if (LogConfig.isEnabled()) logger.debug(getTableName() + " : report log error:[" + error.getErrorCode() + "-" + error.getErrorMessage() + "]");
                            result[0] = false;
                        }
                    });
                } else {
                    logger.debug("update user log report status error");
                }
                return result[0];
            } else {
                // Nothing to send: returns false without a request or any throttle change.
                this.reportEnabled = false;
                logger.debug("There is no log to report");
                return false;
            }
        } catch (Throwable ignored) {
        }
        // A Throwable from building or dispatching lands here as false; rows marked 1 before it
        // keep that status.
        return false;
    }

    /**
     * Empty hooks for subclasses; onReportSuccess receives the batch just sent, and onReportError
     * runs before the throttle and status updates.
     */
    public void onReportSuccess(List<T> list) {}

    public void onReportError(ResponseError2 error) {}

    /**
     * 检查是否满足日志上报条件
     */
    protected boolean checkReportCondition() {
        // Checks in order: the report switch, network availability, the throttle for
        // getReportPath, then isReadyToReport; the first failing check makes the result false and
        // the later ones are skipped.
        boolean ret = false;
        if (!StatisticsConfigManager.isReportSwitchOpen()) {
            logger.debug("AbsReportHelper.java checkReportCondition(): report switch is open false");
        } else {
            ret = StatisticsUtils.isNetworkAvailable(StatisticsUtils.appContext);
            if (ret) {
                if (!ReportThrottle.shouldReport(getReportPath())) {
                    logger.debug("AbsReportHelper.java checkReportCondition(): Two reporting interval is too short");
                    ret = false;
                } else {
                    ret = isReadyToReport();
                }
            }
        }
        return ret;
    }

    /**
     * Default allows reporting; BasicLogReporter requires a complete KD entity or a non-empty
     * suid.
     */
    protected boolean isReadyToReport() {
        return true;
    }

    /**
     * 构建请求参数
     * @param list
     */
    protected abstract BaseParams buildRequest(List<T> list);

    /**
     * 获取上传路径
     */
    protected abstract String getReportPath();

    /**
     * Sets report_status by _id for each log inside one transaction (0 means waiting, 1 means in
     * flight). It returns true only after setTransactionSuccessful; on any exception
     * endTransaction rolls back every update and false is returned. A null or empty list also
     * returns false.
     */
    protected boolean updateReportStatus(List<T> logs, int status) {
        if (logs != null && logs.size() != 0) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = dbHelper.getWritableDatabase();
                sqLiteDatabase.beginTransaction();
                for (T log : logs) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("report_status", status);
                    sqLiteDatabase.update(getTableName(), contentValues, "_id=" + log.id, null);
                }
                sqLiteDatabase.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                logger.debug("update user logs error" + e);
            } finally {
                if (sqLiteDatabase != null) {
                    try {
                        sqLiteDatabase.endTransaction();
                    } catch (Exception e) {
                        logger.error("updateUserLogsReporting: sqLiteDatabase SQLiteException cannot rollBack, no transaction is active");
                    }
                }
            }
        }
        return false;
    }

    /**
     * An exception from the query yields an empty list; queryLogs can still return null, and
     * doReportLogs treats null and empty alike as nothing to send.
     */
    protected List<T> loadUnreportedLogs() {
        List<T> list = new ArrayList<>();
        try {
            String where = "report_status=0";
            list = queryLogs(dbHelper.getReadableDatabase(), where);
        } catch (Exception e) {
            logger.error("catch exception obtain user log error" + e);
        }
        return list;
    }

    /**
     * 根据实际类型查询出相应的list
     * @param database
     * @param where
     */
    protected abstract List<T> queryLogs(SQLiteDatabase database, String where);

    /**
     * 删除已经上报的日志
     */
    protected void deleteReportedLogs() {
        // count stays 0 if delete throws, so logCount only drops by rows actually removed; without
        // setTransactionSuccessful, endTransaction rolls the delete back.
        SQLiteDatabase sqLiteDatabase = null;
        int count = 0;

        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            count = sqLiteDatabase.delete(getTableName(), "report_status=1", null);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            logger.debug("deleteUserLogs: sqLiteDatabase SQLiteException delete user logs error:" + e);
        } finally {
            logCount -= count;
            if ( logCount < 0) {
                logCount = 0;
            }

            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    logger.debug("deleteUserLogs: sqLiteDatabase SQLiteException cannot rollBack, no transaction is active");
                }
            }
        }
    }

    /**
     * 判断当前表中的数据是否已经超过1W条，超过则删除超出部分的数据
     */
    protected void trimOverflowLogs() {
        Cursor cursor = null;
        String where = null;

        int count = getLogCount();

        if (LogConfig.isEnabled()) logger.debug(getTableName() + " : checkUserLogOverstep count= " + count);

        // Keeps at most 10000 rows. With 10350 rows, offset is 350, and the first 350 ids in
        // report_policy DESC, _id ASC order (highest policy value, then oldest) are deleted one by
        // one inside a single transaction. A failed count (-1) skips trimming.
        if (count > 10000) {
            int offset = count - 10000;
            SQLiteDatabase sqLiteDatabase = null;

            try {
                //最大保存1W条日志
                sqLiteDatabase = dbHelper.getReadableDatabase();

                String order = "report_policy DESC, _id ASC";
                cursor = sqLiteDatabase.query(getTableName(),
                        new String[]{"_id"},
                        where, null, null, null, order, String.valueOf(offset));

                if (LogConfig.isEnabled()) logger.debug("=========cursor size" + cursor.getCount());
                if (cursor != null) {
                    sqLiteDatabase.beginTransaction();
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(0);
                        sqLiteDatabase.delete(getTableName(), "_id = "
                                + id, null);
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                }

            } catch (Exception e) {
                CommonUtil.loggerAndReport("catch exception", "checkUserLogOverstep error" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (sqLiteDatabase != null) {
                    try {
                        sqLiteDatabase.endTransaction();
                    } catch (Exception e) {
                        logger.debug("deleteUserLogs: sqLiteDatabase SQLiteException cannot rollBack, no transaction is active");
                    }
                }
            }
        }
    }

    /**
     * True when the table holds more than 20 rows or the count failed (-1): 21 rows gives true, 20
     * gives false.
     */
    protected boolean shouldTrimLogs() {
        int count = getLogCount();
        return count < 0 || count > 20;
    }
}
