/*
 * Singleton that stores and uploads UserLog entries through AbsReportHelper. saveLog sends
 * instant-policy logs at once and writes the others, or failed sends, to the "analysis" table.
 * queryLogs reads up to 50 rows ordered by policy and id. It returns them only when the first row
 * is instant or at least 10 rows exist. buildRequest posts one "content" body field per log
 * together with cached device and app parameters. Content is kept hidden in the table and revealed
 * once loaded.
 */
package com.fenvolin.lib.analysis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.fenvolin.lib.analysis.event.LaunchEventData;
import com.fenvolin.lib.analysis.log.LogConfig;
import com.fenvolin.lib.analysis.request.params.BaseParams;
import com.fenvolin.lib.analysis.request.params.ReportParams;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.AnalysisCommonHeader;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class UserLogManager extends AbsReportHelper<UserLog> {

    private static class SingletonHolder {

        /**
         * Created when getInstance first touches the holder; the JVM's class initialization makes
         * this happen once.
         */
        private static UserLogManager instance = new UserLogManager();
    }

    private UserLogManager() {
    }

    public static UserLogManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    protected void saveLog(UserLog log) {
        CommonUtil.getDefaultLogger().debug("user log, handleAnalysisLog = userLog = " + CommonUtil.revealInfo(log.content));
        // Instant logs are revealed before sending. If the send fails, they are hidden again
        // before being inserted, so table rows hold the hidden form that queryLogs reveals.
        if ((log.reportPolicy == AnalysisLog.POLICY_INSTANT)) { // 实时发送的直接发送
            ArrayList<UserLog> temp = new ArrayList<UserLog>();
            log.content=(CommonUtil.revealInfo(log.content));
            temp.add(log);
            if (!reportLogsNow(temp)) { // 发送失败，保存到数据库
                CommonUtil.getDefaultLogger().debug("user log, report error ");
                log.content = CommonUtil.hideInfo(log.content);
                CommonUtil.getDefaultLogger().debug("user log, content = " + (log.content));
                insertUserLog(log);
            }
        } else { // 不直接发送的直接持久化
            insertUserLog(log);
        }
    }

    /**
     * @param log
     * @return >= 0 log 插入成功, < 0 插入失败
     */
    protected long insertUserLog(UserLog log) {
        // Stays -1 if an exception is thrown, and SQLiteDatabase.insert itself returns -1 when the
        // insert fails.
        long rowId = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data_content", log.content);
            values.put("date", log.date);
            values.put("report_status", 0);
            values.put("report_policy",
                    log.reportPolicy);
            rowId = db.insert("analysis", null, values);

            if (LogConfig.isEnabled()) {
                logger.debug("has insert one user log：[" + log.toString()
                        + "]");
            }
        } catch (Exception e) {
            logger.error("insert user log error" + e);
        } finally {
            // Runs in finally, but only after a row was actually inserted; reportPendingLogs then
            // decides whether rows may be removed.
            if (rowId >= 0 && shouldTrimLogs()) {
                // 如果插入新日志成功，并且满足条件，触发上报，由上报自行决定是否可以删除日志
                reportPendingLogs();
            }
        }
        return rowId;
    }

    /**
     * Writes the launch event with instant policy straight to the table, bypassing saveLog, and
     * then triggers a report. queryLogs sees a policy-0 row first and returns the batch.
     */
    public void insertAndReport() {
        UserLog log = new UserLog(
                new LaunchEventData(), AnalysisLog.POLICY_INSTANT);
        insertUserLog(log);
        triggerReport();
    }

    public void flushPending() {
        triggerReport();
    }

    @Override
    protected String getTableName() {
        return "analysis";
    }

    @Override
    protected List<UserLog> queryLogs(SQLiteDatabase db, String selection) {
        List<UserLog> logs = null;
        Cursor cursor = db.query("analysis", new String[]{
                "_id", "date", "data_content", "report_policy"}, selection, null, null, null, "report_policy,_id", "50");
        if (cursor != null) {
            logs = new ArrayList<UserLog>();
            int count = cursor.getCount();
            logger.debug("###event: optionUserLogList()" + " cursor " + count);
            // 按上报策略和插入id的顺序排列
            boolean report = false;
            while (cursor.moveToNext()) {
                // Only the first row decides. If it is instant, every returned row is read.
                if (cursor.getPosition() == 0 && cursor
                        .getInt(3) /* report_policy */ == 0) {
                    report = true; // 有实时日志（默认实时日志优先级最高） 读取到有实时日志后，则将数据全部读出，进行上报。
                }

                // With no instant row and, say, 7 batch rows, the loop stops on the first row and
                // an empty list is returned; with 12 rows, all 12 are returned.
                if (!report && count < 10) { // 有实时日志，或者日志超过十条 才获取所有数据进行上报。
                    logger.debug("EVENT:没有实时日志，批量日志总数低于20，不上报 return");
                    break;
                }

                UserLog log = new UserLog();
                log.id = cursor.getLong(0);
                // Table rows hold the hidden form, which is revealed here for sending.
                log.content =CommonUtil.revealInfo(cursor.getString(2));
                log.date = cursor.getLong(1);
                log.reportPolicy = cursor.getInt(3);
                logs.add(log);
            }
            cursor.close();
        }
        return logs;
    }

    @Override
    protected BaseParams buildRequest(List<UserLog> logs) {
        // An IdentityHashMap keyed by distinct new String("content") objects keeps one entry per
        // log under the same name; a HashMap would keep only the last.
        Map<String, String> postMap = new IdentityHashMap<String, String>();
        for (UserLog log : logs) {
            postMap.put(new String("content"), log.getContentJson());
        }
        // Built lazily once and then reused. If appContext is null, the parameters stay null and
        // are rebuilt on the next request.
        if (commonParams == null) {
            commonParams = buildCommonParams(StatisticsUtils.appContext);
        }
        BaseParams baseParams = new ReportParams(StatisticsUtils.appContext,
                commonParams, ServerUrlConfig.Urls.uploadDataUrl);
        baseParams.addBodyParams(postMap);
        return baseParams;
    }

    @Override
    protected String getReportPath() {
        return ServerUrlConfig.Urls.uploadDataUrl;
    }

    private HashMap<String, String> buildCommonParams(Context context) {
        if (context == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mac", CommonUtil.getMac(context));
        params.put("sdk_version", "2.8.4");
        params.put("w", AnalysisCommonHeader.getScreenWidth(context) + "");
        params.put("h", AnalysisCommonHeader.getScreenHeight(context) + "");
        params.put("imei", AnalysisCommonHeader.getIMEI(context));
        params.put("imsi", AnalysisCommonHeader.getIMSI(context));

        // Spaces in brand and model become underscores.
        params.put("brand", Build.BRAND.replaceAll(" ", "_"));
        params.put("mid", Build.MODEL.replaceAll(" ", "_"));
        params.put("os", Build.VERSION.SDK_INT + "");
        params.put("mac", CommonUtil.getMac(context));
        params.put("platform", "android");
        params.put("version", AnalysisCommonHeader.getAppVersion(context));
        params.put("appid", context.getPackageName());
        params.put("channel", AnalysisCommonHeader.getAppChannel(context));

        return params;
    }

    /**
     * Cache of the common device parameters filled by buildRequest.
     */
    private Map<String, String> commonParams;
}
