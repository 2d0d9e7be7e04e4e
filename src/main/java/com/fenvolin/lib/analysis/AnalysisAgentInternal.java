/*
 * Backs the public analysis API with static methods that check their input, lazily fetch singleton
 * reporters and a shared worker thread, and post the building and queuing of each log record onto
 * that thread, so callers return at once. init sets up the context, local config, crash reporter,
 * optional auto-reporting and activity lifecycle callbacks. onResume asks for config and, once it
 * is ready, posts session setup; onPause posts a session record timed from the stored
 * "session_save_time". The session id, reporter references, APM counter and configuration-mode
 * flag are static state shared by every caller in the process.
 */
package com.fenvolin.lib.analysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.event.ApmEventData;
import com.fenvolin.lib.analysis.event.ContentEventData;
import com.fenvolin.lib.analysis.event.CustomEventData;
import com.fenvolin.lib.analysis.event.GroupEventData;
import com.fenvolin.lib.analysis.event.PageEventData;
import com.fenvolin.lib.analysis.event.SessionEventData;
import com.fenvolin.lib.analysis.log.LogConfig;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.log.LoggerFactory;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.fenvolin.lib.statistics.KDEntityManager;
import com.fenvolin.lib.statistics.PrefsUtils;
import com.fenvolin.lib.statistics.StatisticsUtils;
import com.qualator.framework.annotation.Export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Export
public class AnalysisAgentInternal {

    private static final Logger2 logger = CommonUtil.getDefaultLogger();
    /**
     * Stays true until the first posted resume reaches scheduleStartTask, so the KD sync and the
     * first report run once per process.
     */
    private static boolean isFirstStart = true;
    private static UserLogManager mReportHelper;
    private static ApmLogReporter mApmReportHandler;

    private static BasicLogReporter mBasicLogReportHelper;
    private static CrashReporter mCrashHandler;
    /**
     * Null until postOnResume builds or restores it; events posted before that are built with a
     * null session id.
     */
    private static String mSessionID = null;
    private static AutoReportManager mEventAutoReportManager;
    private static AnalysisThread mAnalysisThread;
    private static boolean isConfigurationMode = false;
    private static DescriptionMarkerManager configurationModeManager;
    /**
     * Running total of APM records handed in: the single-map sendApm adds 1, sendApmBatch adds the
     * list size, and the list form of sendApm adds 1 for the whole group.
     */
    private static int apmCount = 0;

    /**
     * Static synchronized, so it locks the class object, the same lock the callers hold around
     * their read-and-increment.
     */
    private static synchronized void setApmCount(int count) {
        apmCount = count;
        logger.debug("APM  apm log count : "+apmCount);
    }

    private static synchronized int getApmCount() {
        return apmCount;
    }

    /**
     * The context is set before the local config is read, and the crash reporter is built here
     * whatever the crash switch says. With autoReportEvent false the auto-report manager stays
     * null and onActivityResumed skips it.
     */
    public static void init(Application application, boolean autoReportEvent) {
        if (LogConfig.isEnabled()) {
            logger.debug("analysis init " + CommonUtil.getCurProcessName(application));
        }
        StatisticsUtils.initContext(application);
        StatisticsConfigManager.getConfigFromLocal(application);
        CommonUtil.applicationStartTime = System.currentTimeMillis();
        constructCrashHandler();
        if (autoReportEvent) {
            mEventAutoReportManager = AutoReportManager.getInstance();
        }
        registerActivityLifecycleCallbacks(application);
        LogReportHandler.registerBroadcastReceiver();
    }

    /**
     * Runs from the config-ready callback; a null context does nothing, otherwise session setup is
     * posted to the worker thread with the application context.
     */
    private static void initConditionIfNeed(final Context context) {

        if (context == null) {
            return;
        }
        constructAnalysisThread();
        mAnalysisThread.post(new Runnable() {
            @Override
            public void run() {
                Context mContext = context.getApplicationContext();
                postOnResume(mContext);
            }
        });
    }

    /**
     * The second argument is stored as the app key before config is requested, so the key is in
     * place before any session work runs; that work waits until the config callback fires.
     */
    public static void onResume(final Context context, String appKey) {
        if (StatisticsUtils.appContext == null)
            StatisticsUtils.initContext(context);
        AppKeyHolder.setAppKey(appKey);
        StatisticsConfigManager.requestConfig(context, new StatisticsConfigManager.ConfigReadyCallback() {

            @Override
            public void onReady() {
                initConditionIfNeed(context);
            }
        });
    }

    public static void onPause(final Context context, String activityName, final Map<String, String> map) {

        // Dropped without a trace when there is no context or the report switch is closed, so no
        // session record is written for that page.
        if (context == null || !StatisticsConfigManager.isReportSwitchOpen()) {
            return;
        }

        if (StatisticsUtils.appContext == null)
            StatisticsUtils.initContext(context);

        final String pagekey = activityName;

        constructAnalysisThread();
        mAnalysisThread.post(new Runnable() {

            @Override
            public void run() {
                postOnPause(context, pagekey, map);
            }
        });

    }

    /**
     * The only sender that logs why it returns early, and only when logging is enabled.
     */
    public static void sendEvent(final Context context, final String eventid, final int policy, final String appKey,
            final Map<String, String> map) {
        if (context == null) {
            if (LogConfig.isEnabled())
                logger.debug("return: context == null " + (context == null));
            return;
        } else if (!StatisticsConfigManager.isReportSwitchOpen()) {
            if (LogConfig.isEnabled())
                logger.debug("return: StatisticsConfigManager.isReportSwitchOpen() = " + StatisticsConfigManager.isReportSwitchOpen());
            return;
        }
        if (StatisticsUtils.appContext == null) {
            StatisticsUtils.initContext(context);
        }
        // The report helper is fetched before posting because postEvent calls mReportHelper
        // directly.
        constructReportHandler();
        constructAnalysisThread();
        mAnalysisThread.post(new Runnable() {

            @Override
            public void run() {
                postEvent(eventid, policy, appKey, map);
            }
        });
    }

    /**
     * The session id is read on the worker thread when the task runs, not when sendEvent was
     * called.
     */
    private static void postEvent(String eventid, int policy, String appKey, Map<String, String> map) {
        PageEventData eventData = new PageEventData(eventid, mSessionID, appKey, map);
        UserLog userLog = new UserLog(eventData, policy);
        mReportHelper.insertUserLog(userLog);
    }

    public static void sendApm(final Context context, final String path, final int policy, final Map<String, String> data) {
        if (context == null || !StatisticsConfigManager.isReportSwitchOpen()) {
            return;
        }
        if (StatisticsUtils.appContext == null)
            StatisticsUtils.initContext(context);

        constructApmReportHandler();
        constructAnalysisThread();
        // Holding the class lock across both calls makes read plus increment one step, so two
        // threads calling at once cannot read the same count and lose an update.
        synchronized (AnalysisAgentInternal.class) { setApmCount(getApmCount()+1); }
        mAnalysisThread.post(new Runnable() {
            @Override
            public void run() {
                ApmEventData eventData = new ApmEventData(path, data);
                UserLog userLog = new UserLog(eventData, policy);
                mApmReportHandler.reportLog(userLog);
            }
        });
    }

    public static void sendApmBatch(final Context context, final int policy, final ArrayList<UserLog> logs){
        if (context == null || !StatisticsConfigManager.isReportSwitchOpen()) {
            return;
        }
        if (StatisticsUtils.appContext == null)
            StatisticsUtils.initContext(context);
        constructApmReportHandler();
        constructAnalysisThread();

        // A null or empty list leaves the count unchanged.
        if (logs != null && logs.size()>0){
            synchronized (AnalysisAgentInternal.class) { setApmCount(getApmCount()+logs.size()); }
        }

        mAnalysisThread.post(new Runnable() {
            @Override
            public void run() {
                mApmReportHandler.saveLogs(logs);
            }
        });

    }
    public static void sendApm(final Context context, final String path, final int policy, final ArrayList<Map<String, String>> list){
        if (context == null || !StatisticsConfigManager.isReportSwitchOpen()) {
            return;
        }
        if (StatisticsUtils.appContext == null)
            StatisticsUtils.initContext(context);

        constructApmReportHandler();
        constructAnalysisThread();
        // The whole list becomes one grouped record, so the count rises by 1 whatever its size;
        // three maps add 1, not 3.
        if (list != null && list.size()>0){
            synchronized (AnalysisAgentInternal.class) { setApmCount(getApmCount()+1); }
        }
        mAnalysisThread.post(new Runnable() {
            @Override
            public void run() {
                GroupEventData groupEventData = new GroupEventData(path,list);
                UserLog userLog = new UserLog(groupEventData,policy);
                mApmReportHandler.reportLog(userLog);
            }
        });
    }

    /**
     * Goes to the basic log reporter's queue rather than the user log manager.
     */
    public static void sendBasicEvent(final Context context, final String eventId, final int policy, final Map<String, String> map) {
        if (context == null || !StatisticsConfigManager.isReportSwitchOpen()) {
            return;
        }
        if (StatisticsUtils.appContext == null)
            StatisticsUtils.initContext(context);

        constructBasicLogReportHandler();
        constructAnalysisThread();

        mAnalysisThread.post(new Runnable() {
            @Override
            public void run() {
                CustomEventData eventData = new CustomEventData(eventId, map);
                UserLog userLog = new UserLog(eventData, policy);
                mBasicLogReportHelper.enqueueLog(userLog);
            }
        });
    }

    public static void sendBasicErrorEvent(final Context context, final int type, final Map<String, String> map){}
    public static void sendBasicEvent(final Context context, final int type, final int policy, final Map<String, String> map) {}
    
    /**
     * Same route as sendBasicEvent, but the record also keeps the priority; the public overloads
     * pass "basic" as operation, a null scenario, batch policy and priority 0 when the caller
     * omits them.
     */
    public static void sendCustomEvent(final Context context, final String arg0, final String arg1, final String arg2, final Map<String, String> params, final String operation, final String scenario, final int policy, final int priority) {
        if (context == null || !StatisticsConfigManager.isReportSwitchOpen()) {
            return;
        }
        if (StatisticsUtils.appContext == null)
            StatisticsUtils.initContext(context);
        
        constructBasicLogReportHandler();
        constructAnalysisThread();
        
        mAnalysisThread.post(new Runnable() {
            @Override
            public void run() {
                ContentEventData eventData = new ContentEventData(arg0, arg1, arg2, params, operation, scenario);
                UserLog userLog = new UserLog(eventData, policy, priority);
                mBasicLogReportHelper.enqueueLog(userLog);
            }
        });
    }

    /**
     * Needs the app context set by init or an earlier call, otherwise only a debug line is
     * written; an empty tag or message is replaced with placeholder text instead of being dropped.
     * Runs on the caller's thread, not the worker.
     */
    public static void sendLoggerEvent(String tag, String message) {
        if(StatisticsUtils.appContext==null){
            CommonUtil.getDefaultLogger().debug("logFile error:sendLoggerEvent() CmpUtils.mContext == null ");
            return ;
        }
        if(TextUtils.isEmpty(tag)){
            CommonUtil.getDefaultLogger().debug("logFile error:sendLoggerEvent() tag is null ");
            tag = "tag is null";
        }
        if(TextUtils.isEmpty(message)){
            CommonUtil.getDefaultLogger().debug("logFile error:sendLoggerEvent() message is null");
            message = "message is null";
        }
        LogReportHandler.getInstance(true).addLogEvent(
                tag, message);
    }

    /**
     * Hands a server command to the same log report handler that sendLoggerEvent uses, on the
     * caller's thread.
     */
    public static void handleCommand(JSONObject command){
        CommonUtil.getDefaultLogger().debug("logFile logging:Analysis handleCommand ");
        LogReportHandler.getInstance(true).handleCommand(command);
    }
        
    /**
     * A new session id is built and saved when the stored session has expired; otherwise, if this
     * process has no id in memory yet, the saved one is read back, so a restarted process keeps a
     * session that is still live.
     */
    private static void postOnResume(Context context) {
        CommonUtil.checkAndInitKDEntity(context);
        if (StatisticsUtils.isSessionExpired(context)) {
            mSessionID = StatisticsUtils.buildSessionId(context);
            logger.debug("create new session, session id:" + mSessionID);
            PrefsUtils.putString(context, "session_id", mSessionID);
        } else if (mSessionID == null) {
            mSessionID = PrefsUtils.getString(context, "session_id");
        }

        // 启动相关任务
        scheduleStartTask(context);
        // Marks when this page's time starts; the next postOnPause measures its duration from this
        // value.
        PrefsUtils.putLong(context, "session_save_time", System.currentTimeMillis());
    }

    /**
     * duration is end minus the saved start, e.g. saved 10000 and a pause at 13500 gives 3500 ms.
     * The activity field comes from the top activity, while pageId is the name the caller passed.
     */
    private static void postOnPause(Context context, String activityName, Map<String, String> params) {
        Context appContext = context.getApplicationContext();
        SessionEventData.SessionInfo pageData = new SessionEventData.SessionInfo();
        pageData.activity = StatisticsUtils.getTopActivityName(context);
        pageData.sessionId = mSessionID;
        pageData.startMillis = PrefsUtils.getLong(appContext, "session_save_time");
        pageData.endMillis = System.currentTimeMillis();
        pageData.duration = pageData.endMillis - pageData.startMillis;
        pageData.pageId = activityName;
        pageData.params = params;

        // Fetches the manager directly, so this works even when constructReportHandler has not
        // run; session records use the instant policy.
        UserLogManager.getInstance().insertUserLog(new UserLog(new SessionEventData(pageData), AnalysisLog.POLICY_INSTANT));
        CommonUtil.prePageId = activityName;
        // Restarts the timer at this pause so the next page's duration does not include this one.
        PrefsUtils.putLong(appContext, "session_save_time", System.currentTimeMillis());
    }

    /**
     * The flag is cleared after the first call, so later resumes skip the KD sync and the startup
     * report.
     */
    private static void scheduleStartTask(Context context) {
        if (isFirstStart) {
            // 加载KD 信息
            KDEntityManager.syncKDEntity(context);
            constructReportHandler();
            mReportHelper.insertAndReport();
        }
        isFirstStart = false;
    }

    /**
     * Builds the crash reporter only when the crash switch is open, then every reporter and the
     * worker thread.
     */
    private static void checkEnvironment() {

        if (StatisticsConfigManager.isCrashSwitchOpen()) {
            constructCrashHandler();
        }
        constructApmReportHandler();
        constructBasicLogReportHandler();
        constructReportHandler();
        constructAnalysisThread();
    }

    private static void constructCrashHandler() {
        if (mCrashHandler == null) {
            mCrashHandler = CrashReporter.getInstance();
        }
    }

    private static void constructReportHandler() {
        if (mReportHelper == null) {
            mReportHelper = UserLogManager.getInstance();
        }
    }

    private static void constructApmReportHandler() {
        if(mApmReportHandler == null) {
            mApmReportHandler = ApmLogReporter.getInstance();
        }
    }
    
    private static void constructBasicLogReportHandler() {
        if(mBasicLogReportHelper == null) {
            mBasicLogReportHelper = BasicLogReporter.getInstance();
        }
    }
    
    /**
     * A thread that has quit is replaced by fetching the singleton again, so a stopped thread is
     * not reused here.
     */
    private static void constructAnalysisThread() {
        if (mAnalysisThread == null || mAnalysisThread.isQuit()) {
            mAnalysisThread = AnalysisThread.getInstance();
        }
    }

    /**
     * Broadcasts the package name under a fixed action, and only from the main process.
     */
    private static void sendBroadCast(Context context) {
        // 仅在主进程中发送广播
        if (CommonUtil.isCurrentMainProcess(context)) {
            Intent intent = new Intent();
            intent.setAction("com.fenvolin.app.staticalConfigurationTool");
            intent.putExtra("packageName", context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * 组件删除数据销毁时操作
     * @param context
     */
    public static void onDestroy(Context context) {
        // Only a reporter already built is told to unregister its battery receiver.
        if (mApmReportHandler != null) {
            mApmReportHandler.unregisterBatteryReceiver(context);
        }
    }

    private static void registerActivityLifecycleCallbacks(Application application) {

        // The callback API exists from API 14; older systems get no lifecycle hooks.
        if (CommonUtil.getOsVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Together these track foreground state across activities: started turns true on
                // the first start after being in the background, visible on every start.
                private boolean started = false;
                private boolean visible = false;

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    LoggerFactory.getLogger().debug("AnalysisAgent:onActivityCreated()");
                    // Once an activity's intent turns configuration mode on it stays on for the
                    // process, and the login extras are kept for the marker manager.
                    if (isConfigurationMode == false) {
                        Intent inte = activity.getIntent();
                        if (inte != null) {
                            isConfigurationMode = inte.getBooleanExtra("isConfiguration", false);
                            if (isConfigurationMode) {
                                DescriptionMarkerManager.loginUser = inte.getStringExtra("userName");
                                DescriptionMarkerManager.loginPassword = inte.getStringExtra("password");
                            }
                        }
                    }

                    // The manager is built once, with the first activity seen in configuration
                    // mode.
                    if (isConfigurationMode && configurationModeManager == null) {
                        configurationModeManager = new DescriptionMarkerManager(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    LoggerFactory.getLogger().debug("AnalysisAgent:onActivityStarted()");
                    if (!started) {
                        started = true;
                        ApmLogReporter.onAppStatusChanged(activity, true);
                    }
                    visible = true;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LoggerFactory.getLogger().debug("AnalysisAgent:onActivityResumed()");
                    if (mEventAutoReportManager != null) {
                        mEventAutoReportManager.startAutoReport(activity);
                    }
                    if (isConfigurationMode && configurationModeManager != null) {
                        configurationModeManager.attachActivity(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    LoggerFactory.getLogger().debug("AnalysisAgent:onActivityPaused()");
                    if (isConfigurationMode && configurationModeManager != null) {
                        configurationModeManager.removeOverlayViews(activity);
                    }
                    visible = false;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    LoggerFactory.getLogger().debug("AnalysisAgent:onActivityStopped()");
                    // Android pauses the old activity, starts the new one, then stops the old one;
                    // switching from A to B sets visible true at B's start, so A's stop does not
                    // report background. Only when no activity started since the last pause is
                    // background reported and started reset.
                    if (!visible) {
                        started = false;
                        ApmLogReporter.onAppStatusChanged(activity, false);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Logs an error when no running process of the app carries the package name; returns as soon
     * as one matches.
     */
    private void mainProcessAndPackageNameCheck() {
        HashMap<String, Integer> appProcess = CommonUtil.getAppProcess(StatisticsUtils.appContext);
        String curProcessName = CommonUtil.getPackageName(StatisticsUtils.appContext);
        for (Map.Entry<String, Integer> process : appProcess.entrySet()) {
            if (process.getKey().equals(curProcessName)) {
                return;
            }
        }
        CommonUtil.getDefaultLogger().error((Object) "process check error:main process's name is not equal package");

    }
}
