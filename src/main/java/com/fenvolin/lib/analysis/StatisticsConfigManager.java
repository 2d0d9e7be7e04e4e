/*
 * Keeps one process-wide switch configuration in static fields and decides when to fetch it from
 * the server, load it from shared preferences or fall back to built-in defaults. requestConfig
 * fetches when there is no model, when the model came from local storage, or when it is over 24
 * hours old. The fetch and local paths call ConfigReadyCallback only when sdkSwitch is 1, and so
 * does the no-fetch path. The getters read the current model and return null or false before one
 * exists, except the auto-report check, which returns true. It also holds the log collection flag
 * that LogReportHandler sets and reads.
 */
package com.fenvolin.lib.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.codec.JsonParsingHandler;
import com.fenvolin.lib.analysis.config.SwitchConfigParser;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.request.BaseRequest;
import com.fenvolin.lib.analysis.request.ConfigRequest;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.PrefsUtils;
import com.fenvolin.lib.statistics.StatisticsUtils;
import com.fenvolin.lib.statistics.TaskExecutor;
import com.qualator.framework.annotation.Export;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Export
public class StatisticsConfigManager {

    private static final Logger2 logger = CommonUtil.getDefaultLogger();

    /**
     * Replaced as a whole by a fetch, a local load or the defaults, and never cleared once set.
     */
    private static SwitchModelConfig mSwitchModel;
    /**
     * Stays 0 until a fetch or a good local parse, so checkIsTimeOut is true at first.
     */
    private static long mLastRefreshTime;
    /**
     * Set true after a local load, which forces the next requestConfig to try the server again.
     */
    private static boolean mIsConfigFromLocal = false;
    /**
     * Off until an "open" command arrives. addLogEvent drops lines while it is false.
     */
    private static boolean mIsLogCollectOpen = false;
    public final static String CONFIG_KEY_ANALYSIS = "key_config";

    private static void configRefresh() {

    }

    /**
     * 86400000 ms is 24 hours.
     */
    private static boolean checkIsTimeOut() {
        return System.currentTimeMillis() - mLastRefreshTime  > 86400000L;
    }

    /**
     * Without a network, it loads locally at once on the caller's thread. Otherwise the request
     * runs on TaskExecutor, and its callbacks either set the model or fall back to the local load.
     */
    private static void doRequestConfig(final Context context, final ConfigReadyCallback callback) {
        if(!StatisticsUtils.isNetworkAvailable(context)){
            getConfigFromLocal(context, callback);
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                logger.debug("doRequestConfig(): request config message");
                BaseRequest.Callback2<SwitchModelConfig> callback2 = new BaseRequest.Callback2<SwitchModelConfig>() {
                    @Override
                    public void onSuccess(SwitchModelConfig response) {
                        mSwitchModel = response;
                        mLastRefreshTime = System.currentTimeMillis();
                        mIsConfigFromLocal = false;
                        // A fetched model with sdkSwitch other than 1 is kept, but the callback is
                        // not called.
                        if (isReportSwitchOpen() && callback != null) {
                            callback.onReady();
                        }
                        configRefresh();
                    }

                    @Override
                    public void onFailure(JsonParsingHandler.ErrorResult result) {
                        //此时可理解为网络异常，尝试读取本地缓存
                        getConfigFromLocal(context, callback);
                        logger.debug("doRequestConfig(): get config onFailure: " + result.error.getErrorMessage());
                    }
                };
                new ConfigRequest(null, callback2).start();
            }
        });
    }

    public static void getConfigFromLocal(Context context) {
        getConfigFromLocal(context, null);
    }

    /**
     * Loads only when no model is loaded. A missing or unparsable stored string falls back to
     * defaults, and the refresh time is set only on a good parse. The local flag makes the next
     * requestConfig try the network again.
     */
    public static void getConfigFromLocal(Context context, ConfigReadyCallback callback) {
        logger.debug("getConfigFromLocal(): get local config message");
        if (mSwitchModel == null) {
            mIsConfigFromLocal = true;
            String jsonString = PrefsUtils.getString(context, CONFIG_KEY_ANALYSIS);
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    mSwitchModel = new SwitchConfigParser().parse(new JSONObject(jsonString));
                    mLastRefreshTime = System.currentTimeMillis();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (mSwitchModel == null) {
                mSwitchModel = constructDefaultConfig();
            }
        }
        // Also when a model is already loaded, so a failed fetch still starts the session.
        if (isReportSwitchOpen() && callback != null) {
            callback.onReady();
        }
    }

    /**
     * The defaults have reporting on, crash and automatic reporting off, and ten stats entries.
     * The three entries built with the longer overload get 10 * 1000 as initial delay and 60 *
     * 1000 as delay.
     */
    public static SwitchModelConfig constructDefaultConfig(){
        SwitchModelConfig config = new SwitchModelConfig();
        config.crashSwitch = 0;
        config.autoReportSwitch = 0;
        config.sdkSwitch = 1;
        config.uploadModel = 4;
        config.apmConfigMap = new HashMap<String, StatsConfig>();
        config.apmConfigMap.put("4000", constructStatsConfig("4000", 1, true, 10));
        config.apmConfigMap.put("4100", constructStatsConfig("4100", 1, true, 30));
        config.apmConfigMap.put("4101", constructStatsConfig("4101", 1, true, 10, 10 * 1000, 60 * 1000));
        config.apmConfigMap.put("4102", constructStatsConfig("4102", 1, true, 10, 10 * 1000, 60 * 1000));
        config.apmConfigMap.put("4103", constructStatsConfig("4103", 2, true, 100));
        config.apmConfigMap.put("4104", constructStatsConfig("4104", 1, true, 50));
        config.apmConfigMap.put("4105", constructStatsConfig("4105", 1, true, 100));
        config.apmConfigMap.put("4106", constructStatsConfig("4106", 1, true, 50));
        config.apmConfigMap.put("4107", constructStatsConfig("4107", 1, true, 10, 10 * 1000, 60 * 1000));
        config.apmConfigMap.put("4108", constructStatsConfig("4108", 1, true, 50));
        return config;
    }

    private static StatsConfig constructStatsConfig(String key,int level,boolean isOpen,int sampleRate){
        return constructStatsConfig(key, level, isOpen, sampleRate, -1, -1);
    }

    /**
     * A non-positive delay, such as the -1 the shorter overload passes, leaves the StatsConfig
     * default in place.
     */
    private static StatsConfig constructStatsConfig(String key,int level,boolean isOpen,int sampleRate, int initialDelay, int delay){
        StatsConfig sc = new StatsConfig();
        sc.level = level;
        sc.isOpen = isOpen;
        sc.sampleRate = sampleRate;
        sc.key = key;
        if(initialDelay > 0){
            sc.initialDelay = initialDelay;
        }
        if(delay > 0){
            sc.delay = delay;
        }
        return sc;
    }

    /**
     * A null context is ignored, and the callback is not called.
     */
    public static void requestConfig(Context context, ConfigReadyCallback callback){
        logger.debug("requestConfig ");
        if (context == null) {
            return;
        }
        if (mSwitchModel == null || mIsConfigFromLocal || checkIsTimeOut()) {
            doRequestConfig(context, callback);
        } else if (isReportSwitchOpen() && callback != null) {
            callback.onReady();
        }
    }

    public static boolean isReportSwitchOpen() {
        return mSwitchModel != null && mSwitchModel.sdkSwitch == 1;
    }

    public static boolean isReportSwitchReady(){
        return mSwitchModel != null;
    }


    /**
     * Once a model exists, both sdkSwitch and autoReportSwitch must be 1.
     */
    public static boolean isAutoReportSwitchOpen(){
        //if the config is not ready, it will return true.
        return mSwitchModel == null || (mSwitchModel.sdkSwitch == 1 && mSwitchModel.autoReportSwitch == 1);
    }

    /**
     * Returns null both when no model exists and when the key is unknown.
     */
    public static StatsConfig getStatsConfig(String key) {
        return mSwitchModel != null ? mSwitchModel.apmConfigMap.get(key) : null;
    }

    /**
     * Loads from local storage first when nothing is loaded, so callers get stored or default
     * values instead of null.
     */
    public static StatsConfig getStatsConfig(Context context, String key) {
        if (mSwitchModel == null && context != null) {
            getConfigFromLocal(context);
        }
        return getStatsConfig(key);
    }

    /**
     * Returns the model's own map, so changes made by callers alter the live configuration.
     */
    public static Map<String, StatsConfig> getAllStatsConfig(){
        return mSwitchModel != null ? mSwitchModel.apmConfigMap : null;
    }

    public static boolean isCrashSwitchOpen() {
        return mSwitchModel != null && mSwitchModel.crashSwitch == 1;
    }

    /**
     * Same test as isReportSwitchReady.
     */
    public static boolean isConfigReady(){
        return mSwitchModel != null;
    }

    public interface ConfigReadyCallback { void onReady(); }

    /**
     * Written by LogReportHandler's command handling and by its stop-time check.
     */
    public static void setLogSwitch(boolean isOpen) {
        CommonUtil.getDefaultLogger().debug("logFile logging:setLogSwitch() " + isOpen);
        StatisticsConfigManager.mIsLogCollectOpen = isOpen;
    }

    public static boolean isLogCollectOpen() {
        return mIsLogCollectOpen;
    }
}
