/*
 * Keeps one device identifier record in sync across an in-memory cache, the app's shared
 * preferences, Settings.System and a file on external storage. getKDEntity serves the cache or
 * loads from storage. When loading, loadLocalKDEntity tries the three stores in order, fills cuid,
 * mac, imei and machineName locally, and writes the record back if it filled any. The suid comes
 * only from the server: requestSuid throttles calls, fetches it on the single worker thread,
 * stores it in the field matching debugMode and caches the record once it is complete.
 * clearKDEntity blanks every store and drops the cache.
 */
package com.fenvolin.lib.statistics;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import com.fenvolin.lib.statistics.util.CipherUtil;
import com.fenvolin.lib.statistics.util.ErrorLogger;
import com.fenvolin.lib.statistics.util.GzipUtil;

/**
 * <pre>
 * KDEntity管理类
 *
 * </pre>
 */
public class KDEntityManager {

    private static final Object lock = new Object();

    /**
     * onSuccess receives the updated entity and the raw server JSON. onFailure receives a map
     * whose "type" entry describes the failure.
     */
    public static interface KDEntityCallback {
        public void onSuccess(KDEntity kdEntity, JSONObject response);
        public void onFailure(Map<String, String> statusMap);
    }

    /**
     * Holds only a complete entity. It is guarded by the class monitor, which the static
     * synchronized methods and the block in requestSuid share.
     */
    private static KDEntity cachedEntity;

    /**
     * Returns a non-null entity whenever loading runs, because loadLocalKDEntity always creates
     * one. An incomplete result is returned but not cached, so later calls reload from storage
     * until the record is complete.
     */
    public static synchronized KDEntity getKDEntity(Context context) {
        ErrorLogger.debug("KD getKDEntity()");
        KDEntity entity = null;
        if (cachedEntity != null) {
            entity = cachedEntity;
        } else {
            entity = loadLocalKDEntity(context);
            if ( entity!=null && entity.isComplete()) {
                cachedEntity = entity;
            }
        }
        return entity;
    }

    public static void ensureKDEntity(Context context, KDEntityCallback callback) {
        ErrorLogger.debug("KD checkAndInitK,DEntity()");
        if (context != null) {
            KDEntity entity = getKDEntity(context);
            // Requests a suid only when the record is incomplete and the suid for the current mode
            // is empty. A record missing only mac, for example, is not refetched here.
            if (!entity.isComplete() && TextUtils.isEmpty(StatisticsUtils.debugMode? entity.suidDebug:entity.suid)) {
                requestSuid(context, callback);
            }
        }
    }

    /**
     * Rewrites a complete record to every store, which refills any store that has lost it.
     * Incomplete records are not written.
     */
    public static void syncKDEntity(Context context) {
        KDEntity entity = getKDEntity(context);
        if (entity != null && entity.isComplete()) {
            saveKDEntity(context, entity);
        }
    }

    /**
     * Returns the stored record, or a new empty entity. If the record is incomplete, the locally
     * derivable fields are filled and it is written back. The suid is never generated here, so a
     * record missing only its suid returns without a write.
     */
    private static KDEntity loadLocalKDEntity(Context context) {
        ErrorLogger.debug("KD getLocalKDEntity()");
        KDEntity entity = null;
        String jsonStr = readStoredKDEntity(context);
        if (!TextUtils.isEmpty(jsonStr)) {
            entity = KDEntity.fromJson(jsonStr);
            // A cuid that is still empty after parsing is noted in prefs together with the process
            // name.
            if( TextUtils.isEmpty(entity.cuid) ){
                if( context != null ){
                    PrefsUtils.putString(context, "cuid_check_parseKDEntity", "parseKDEntity cuid is null，process ＝" + StatisticsUtils.getCurrentProcessName(context));
                }
            }
        }
        if (entity == null) {
            entity = new KDEntity();
        }
        boolean needUpdate = !entity.isComplete();
        if (!needUpdate) {
            return entity;
        }
        // only save again when a local field had to be filled in
        needUpdate = false;
        if (TextUtils.isEmpty(entity.cuid)) {
            // The cuid is generated locally from random values and the current time; see
            // generateSuid.
            entity.cuid = generateSuid();
            ErrorLogger.debug("KD generatSUID cuid = " + entity.cuid );
            if( TextUtils.isEmpty(entity.cuid) ){
                if( context != null ){
                    PrefsUtils.putString(context, "cuid_check_generatSUID", "generatSUID() return null process = " + StatisticsUtils.getCurrentProcessName(context) );
                }
            }
            needUpdate = true;
        }
        if (TextUtils.isEmpty(entity.mac)) {
            entity.mac = AnalysisCommonHeader.getLocalMacAddress(context);
            needUpdate = true;
        }
        if (TextUtils.isEmpty(entity.imei)) {
            entity.imei = AnalysisCommonHeader.getIMEI(context);
            needUpdate = true;
        }
        if (TextUtils.isEmpty(entity.machineName)) {
            entity.machineName = StatisticsUtils.getCpuAbi();
            needUpdate = true;
        }
        if (needUpdate) {
            writeKDEntity(context, entity);
        }
        return entity;
    }

    /**
     * Writes to Settings.System only when WRITE_SETTINGS is granted, then always to prefs in
     * multi-process mode and to the external file. writeFile skips a null path, which happens when
     * storage is unavailable. A failure in one store does not stop the others.
     */
    private static void writeKDEntity(Context context, KDEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        String kdEntityStr = entity.toJson();
        if (TextUtils.isEmpty(kdEntityStr)) {
            return;
        }
        try {
            if (StatisticsUtils.checkPermission(context, Manifest.permission.WRITE_SETTINGS)) {
                Settings.System.putString(context.getContentResolver(), "key_kdentity", kdEntityStr);
            } else {
                ErrorLogger.error("Could not get permission of android.permission.WRITE_SETTINGS");
            }
        } catch (Exception e) {
            ErrorLogger.error("saving in system error");
        }
        PrefsUtils.putStringWithMode(context, "key_kdentity", kdEntityStr, Context.MODE_MULTI_PROCESS);
        String kdFilePath = getKDEntityFilePath(context);
        StatisticsUtils.writeFile(kdFilePath, kdEntityStr, false);
        ErrorLogger.debug("save kd entity：[" + kdEntityStr + "]");
    }

    /**
     * Synchronized wrapper, so writes from syncKDEntity and from the requestSuid callback do not
     * interleave with each other or with getKDEntity.
     */
    private static synchronized void saveKDEntity(Context context, KDEntity entity) {
        writeKDEntity(context, entity);
    }

    /**
     * Tries prefs first, then Settings.System (only with WRITE_SETTINGS), then the external file,
     * stopping at the first non-empty value. Returns null for a null context or when all three
     * stores are empty.
     */
    private static String readStoredKDEntity(Context context) {
        String result = null;
        if (context == null) {
            return null;
        }
        String readerType = "unknown";
        result = PrefsUtils.getString(context, "key_kdentity");
        if ( !TextUtils.isEmpty(result) ) {
            readerType = "disk";
        }
        if (TextUtils.isEmpty(result)) {
            if (StatisticsUtils.checkPermission(context, Manifest.permission.WRITE_SETTINGS)) {
                try {
                    if (context.getContentResolver() != null) {
                        result = Settings.System.getString(context.getContentResolver(), "key_kdentity");
                    }
                } catch (Exception e) {
                    ErrorLogger.error("get KDEntity from system error:" + e);
                }
            } else {
                ErrorLogger.error("get KDEntity from system error: has no permission");
            }
            if ( !TextUtils.isEmpty(result) ) {
                readerType = "Setting.system";
            }
        }
        if (TextUtils.isEmpty(result)) {
            String kdFilePath = getKDEntityFilePath(context);
            result = StatisticsUtils.readFile(kdFilePath);
            if ( !TextUtils.isEmpty(result) ) {
                readerType = "SDCard";
            }
        }
        ErrorLogger.debug("obtain kd entity from：[" + readerType + "]-[" + result + "]");
        return result;
    }

    /**
     * Settings.System gets a JSON of empty fields rather than having the value removed. Prefs and
     * the file are set to "". Dropping the cache makes the next getKDEntity reload and regenerate
     * the local fields.
     */
    public synchronized static void clearKDEntity(Context context) {
        try {
            if (StatisticsUtils.checkPermission(context, Manifest.permission.WRITE_SETTINGS)) {
                // machineName is left out, so fromJson reads it back as "" just like the blanked
                // fields.
                JSONObject json = new JSONObject();
                json.put("suid", "");
                json.put("suid_debug", "");
                json.put("cuid", "");
                json.put("imei", "");
                json.put("mac", "");
                Settings.System.putString(context.getContentResolver(), "key_kdentity", json.toString());
            }
        } catch (Exception e) {
            ErrorLogger.error("clean KDEntity error", e);
        }
        PrefsUtils.putString(context, "key_kdentity", "");
        String kdFilePath = getKDEntityFilePath(context);
        StatisticsUtils.writeFile(kdFilePath, "", false);
        cachedEntity = null;
    }

    /**
     * Allows one scheduled request per 15000 ms across calls. lastRequestTime defaults to -1, so
     * the first call always passes. The time is stamped right after scheduling, on the caller's
     * thread, whether or not the request later succeeds.
     */
    public static void requestSuid(final Context context, final KDEntityCallback callback) {
        ErrorLogger.debug("KD call doRequestSUID()");
        long lastRequestTime = PrefsUtils.getLong(context, "lastRequestTime");
        if (System.currentTimeMillis() - lastRequestTime >= 15000) {
            ErrorLogger.debug("KD doRequestSUID() doing...");
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Re-checked on the worker thread, so a request queued after another has
                    // already stored the suid does nothing.
                    final KDEntity kdEntity = getKDEntity(context);
                    if( (kdEntity != null) &&
                            !TextUtils.isEmpty(StatisticsUtils.debugMode? kdEntity.suidDebug:kdEntity.suid) ){
                        return;
                    }
                    com.fenvolin.lib.statistics.StatisticsRequest request = 
                        new com.fenvolin.lib.statistics.StatisticsRequest(context.getApplicationContext(), AnalysisCommonHeader.SuidUrlHolder.suidUrl);
                    HashMap<String, String> appInfoMap = new HashMap<String, String>();
                    appInfoMap.put("proxy_timestamp", String.valueOf(System.currentTimeMillis()));
                    request.setExtraParams(appInfoMap);
                    request.setRequestType(1);
                    CipherUtil.execute(request, new CipherUtil.Callback() {
                        @Override
                        public void onSuccess(JSONObject jsonObj) {
                            SuidResponse response = SuidResponse.parse(jsonObj);
                            // An empty or missing suid in the response triggers neither callback.
                            if(kdEntity!=null && response!=null && !TextUtils.isEmpty(response.suid)) {
                                ErrorLogger.debug("KD suid onSuccess suid = " + response.suid );
                                if( StatisticsUtils.debugMode) {
                                    kdEntity.suidDebug = response.suid;
                                } else {
                                    kdEntity.suid = response.suid;
                                }
                                // Uses the same monitor as getKDEntity, so a reader never sees the
                                // cache while the record is being saved and swapped in.
                                synchronized (KDEntityManager.class) {
                                    saveKDEntity(context, kdEntity);
                                    if( kdEntity.isComplete()){
                                        cachedEntity = kdEntity;
                                    }
                                }
                                if( callback != null ){
                                    callback.onSuccess(kdEntity, jsonObj);
                                }
                            }
                        }

                        @Override
                        public void onFailure(CipherUtil.ErrorInfo errorInfo) {
                            ErrorLogger.error("KD obtain suid error[" + errorInfo.code + "-" + errorInfo.message + "]");
                            if( callback != null ){
                                Map<String, String> statusMap = new HashMap<String, String >();
                                statusMap.put("type", "can't get suid");
                                callback.onFailure(statusMap);
                            }
                        }
                    });
                }
            });
            PrefsUtils.putLong(context, "lastRequestTime", System.currentTimeMillis());
        }
    }

    /**
     * Concatenates a random UUID, a SecureRandom int and the current time in milliseconds, then
     * returns that string passed through GzipUtil.encode.
     */
    private static String generateSuid() {
        ErrorLogger.debug("KD generatSUID" );
        SecureRandom rand = new SecureRandom();
        long oldRandom = Math.round(Math.random());
        rand.setSeed(oldRandom);
        int random = rand.nextInt();
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append(UUID.randomUUID().toString()).append(String.valueOf(random)).append(String.valueOf(time));
        String suidStr = builder.toString();
        return GzipUtil.encode(suidStr);
    }

    /**
     * Returns null when external storage is not writable, which turns the file read and write
     * steps into no-ops.
     */
    private static String getKDEntityFilePath(Context context) {
        String sdRoot = StatisticsUtils.getSdcardRoot(context);
        if (!TextUtils.isEmpty(sdRoot)) {
            return sdRoot + File.separator + ".info";
        } else {
            return null;
        }
    }
}
