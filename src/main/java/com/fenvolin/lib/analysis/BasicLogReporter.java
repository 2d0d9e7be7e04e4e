/*
 * Stores basic logs in the "basic" table and uploads them to the common upload URL as a JSON array
 * in the "common" body field, along with cached device and app parameters. A stored log triggers
 * an upload when its policy is instant or the table holds more than 20 rows. The singleton's
 * constructor also queues one cuid_check event built from three preference values, clearing each
 * so it is sent once. Uploads wait until a complete KD entity or an suid exists.
 */
package com.fenvolin.lib.analysis;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.event.ContentEventData;
import com.fenvolin.lib.analysis.log.LogConfig;
import com.fenvolin.lib.analysis.request.params.BaseParams;
import com.fenvolin.lib.analysis.request.params.TrackingParams;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.AnalysisCommonHeader;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.fenvolin.lib.statistics.KDEntity;
import com.fenvolin.lib.statistics.KDEntityManager;
import com.fenvolin.lib.statistics.PrefsUtils;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础日志管理器
 */
public class BasicLogReporter extends AbsReportHelper {

    /**
     * Built on the first buildRequest and reused; if the app context was null then, it stays null
     * and is built again on the next call.
     */
    private HashMap<String, String> commonParams = null;

    private BasicLogReporter() {
        reportCuidCheck();
    }

    /**
     * Holder class: the singleton is created on first getInstance, with class initialisation
     * making that creation happen once.
     */
    private static class InstanceHolder {
        private static BasicLogReporter INSTANCE = new BasicLogReporter();
    }

    public static BasicLogReporter getInstance() {
        return BasicLogReporter.InstanceHolder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "basic";
    }

    @Override
    protected void saveLog(AnalysisLog log) {
        // The cast means this reporter accepts only UserLog; any other AnalysisLog throws
        // ClassCastException on the executor thread.
        enqueueLog((UserLog) log);
    }

    protected void enqueueLog(UserLog log) {
        insertBasicLog(log);
    }

    protected long insertBasicLog(UserLog log) {
        long result = -1L;
        try {
            logger.debug("basic: start to insert one basic log");

            try {
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put("content", log.content);
                initialValues.put("date", log.date);
                // Status 0 makes the row eligible for loadUnreportedLogs; report_policy also
                // decides trim and query order.
                initialValues.put("report_status", 0);
                initialValues.put("report_policy", log.reportPolicy);
                initialValues.put("log_type", log.tag);
                initialValues.put("priority", log.type);
                result = sqLiteDatabase.insert("basic", null, initialValues);

                if (LogConfig.isEnabled()) logger.debug("has insert one basic log：[" + log.toString() + "]");
            } catch (Exception e) {
                logger.debug("insert basic log error" + e);
            }
        } finally {
            // This runs even if the insert threw, but result is then still -1, so only a stored
            // row can trigger a report.
            if (result >= 0 && (log.reportPolicy == AnalysisLog.POLICY_INSTANT || shouldTrimLogs())) {
                triggerReport();
            }
        }
        return result;
    }

    @Override
    protected List<UserLog> queryLogs(SQLiteDatabase sqLiteDatabase, String where) {
        // At most 50 rows per batch, lowest report_policy first, then by _id; content passes
        // through CommonUtil.revealInfo when read.
        Cursor cursor = sqLiteDatabase.query("basic",
                new String[]{"_id", "date",
                        "content", "report_policy"},
                where, null, null, null, "report_policy,_id", "50");
        List<UserLog> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                UserLog log = new UserLog();
                log.id = cursor.getLong(0);
                log.content = CommonUtil.revealInfo(cursor.getString(2));
                log.date = cursor.getLong(1);
                list.add(log);
            }
            cursor.close();
        }
        return list;
    }

    @Override
    protected BaseParams buildRequest(List list) {
        Map<String, String> map = new HashMap<>();
        try {
            // The raw List from the base type is treated as List<UserLog> without a check.
            List<UserLog> logs = list;
            JSONArray logsArray = new JSONArray();
            for (UserLog log : logs) {
                // Each getContentJson must parse as JSON; a JSONException ends the loop before
                // "common" is put, so the body is sent without it.
                logsArray.put(new JSONObject(log.getContentJson()));
            }
            map.put("common", logsArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(commonParams == null)
            commonParams = buildCommonParams(StatisticsUtils.appContext);
        TrackingParams request = new TrackingParams(StatisticsUtils.appContext, commonParams, ServerUrlConfig.Urls.commonUploadUrl);
        request.addBodyParams(map);
        return request;
    }

    @Override
    protected String getReportPath() {
        return ServerUrlConfig.Urls.commonUploadUrl;
    }

    @Override
    protected boolean isReadyToReport() {
        boolean ret = true;
        //检查kdEntity是否可用
        KDEntity kdEntity = KDEntityManager.getKDEntity(StatisticsUtils.appContext);
        // Reporting is blocked only when both are missing: a complete KD entity or a non-empty
        // suid is enough.
        if ((null == kdEntity || !kdEntity.isComplete()) && TextUtils.isEmpty(AppKeyHolder.suid)) {
            ret = false;
            logger.debug("APM: AbsReportHelper.java checkReportCondition(): report error: " + "suid is null");
        }
        return ret;
    }

    private void reportCuidCheck() {
        if(StatisticsUtils.appContext != null) {
            HashMap<String, String> params = new HashMap<>();
            // For each of the three keys, a non-empty value is copied into the event and then
            // overwritten with an empty string, so a stored value is reported only once.
            String parseKdEntity = PrefsUtils.getString(StatisticsUtils.appContext, "cuid_check_parseKDEntity");
            if(!TextUtils.isEmpty(parseKdEntity)) {
                params.put("cuid_check_parseKDEntity", parseKdEntity);
                PrefsUtils.putString(StatisticsUtils.appContext, "cuid_check_parseKDEntity", "");
            }

            String generateSuid = PrefsUtils.getString(StatisticsUtils.appContext, "cuid_check_generatSUID");
            if(!TextUtils.isEmpty(generateSuid)) {
                params.put("cuid_check_generatSUID", generateSuid);
                PrefsUtils.putString(StatisticsUtils.appContext, "cuid_check_generatSUID", "");
            }

            String getkdCuid = PrefsUtils.getString(StatisticsUtils.appContext, "cuid_check_getkdCuid");
            if(!TextUtils.isEmpty(getkdCuid)) {
                params.put("cuid_check_getkdCuid", getkdCuid);
                PrefsUtils.putString(StatisticsUtils.appContext, "cuid_check_getkdCuid", "");
            }

            // POLICY_INSTANT means a successful insert of this event triggers an upload right
            // away.
            if(params.size() > 0) {
                ContentEventData data = new ContentEventData("wvlcltd6dzwzfhnfig", "2017041101", "cuid_check", params, "basic", null);
                UserLog userLog = new UserLog(data,AnalysisLog.POLICY_INSTANT,0);
                reportLog(userLog);
            }
        }
    }


    /**
     * Returns null without a context; spaces in brand and model become underscores, and dpi is
     * added only when resources are available.
     */
    private HashMap<String, String> buildCommonParams(Context context) {
        if(context == null) return null;
        HashMap<String, String> params = new HashMap<>();
        params.put("imsi", AnalysisCommonHeader.getIMSI(StatisticsUtils.appContext));
        params.put("mac", AnalysisCommonHeader.getLocalMacAddress(StatisticsUtils.appContext));
        params.put("sdk_version", "2.8.4");
        params.put("platform", "android");
        params.put("app_id", StatisticsUtils.appContext.getPackageName());
        params.put("version", AnalysisCommonHeader.getAppVersion(StatisticsUtils.appContext));
        params.put("channel", AnalysisCommonHeader.getAppChannel(StatisticsUtils.appContext));
        params.put("brand", Build.BRAND.replaceAll(" ", "_"));
        params.put("mid", Build.MODEL.replaceAll(" ", "_"));
        params.put("w", AnalysisCommonHeader.getScreenWidth(StatisticsUtils.appContext) + "");
        params.put("h", AnalysisCommonHeader.getScreenHeight(StatisticsUtils.appContext) + "");
        params.put("os", "" + Build.VERSION.SDK_INT);
        Resources resources = context.getResources();
        if (resources != null)
            params.put("dpi", String.valueOf(resources.getDisplayMetrics().densityDpi));

        params.put("imei", AnalysisCommonHeader.getIMEI(StatisticsUtils.appContext));
        return params;
    }
}
