package com.fenvolin.lib.analysis;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.log.LogConfig;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.analysis.util.ProcessInfo;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.fenvolin.lib.statistics.KDEntity;
import com.fenvolin.lib.statistics.KDEntityManager;
import com.fenvolin.lib.statistics.StatisticsUtils;
import com.qualator.framework.annotation.Export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供用户日志相关上报操作的接口类。
 * 页面跳转相关接口有：onResume()和onPause()；
 * 自定义事件接口有：sendEvent()系列重载方法；
 * 设置参数的接口有：setUserId()和setGuid()；
 *
 */
@Export
public class AnalysisAgent {

    /**
     * 组件初始化
     * @param application 当前application
     * @param autoReportEvent 是否开启page的打点事件自动上报
     */
    public static void init(Application application, boolean autoReportEvent) {
        AnalysisAgentInternal.init(application, autoReportEvent);
    }

    /**
     * Activity.onResume()的时候需要调用
     * @param context
     * @param pageId
     */
    public static void onResume(Context context, String pageId) {
        // The second argument reaches AnalysisAgentInternal.onResume as an app key and is stored
        // with AppKeyHolder.setAppKey, so it replaces the key that later sendEvent overloads read
        // from AppKeyHolder.getAppKey().
        AnalysisAgentInternal.onResume(context, pageId);
    }

    /**
     * Activity.onPause()的时候需要调用
     * @param context
     * @param activityName
     */
    public static void onPause(Context context, String activityName) {
        // An empty map, not null, is passed, so this overload always hands on a map of page
        // params.
        onPause(context, activityName, new HashMap<String, String>());
    }

    /**
     * Activity.onPause()的时候需要调用(Fragment等需要显示记录页面切换的情况下)
     * @param context
     * @param activityName
     * @param map
     */
    public static void onPause(Context context, String activityName, Map<String, String> map) {
        AnalysisAgentInternal.onPause(context, activityName, map);
    }

    /**
     * 向后台发送自定义事件统计数据,默认上报策略POLICY_BATCH
     *
     * @param context
     *            App context
     * @param eventid
     *            eventid
     * @param label
     *            描述
     */
    public static void sendEvent(Context context, String eventid, String label) {
        sendEvent(context, eventid, AnalysisLog.POLICY_BATCH, label);
    }

    /**
     * 向后台发送自定义事件统计数据
     * @param context
     *            App context
     * @param eventid
     *            eventid
     * @param policy
     *           上报策略，POLICY_BATCH、POLICY_INSTANT
     * @param label
     *            描述
     */
    public static void sendEvent(Context context, String eventid, int policy, String label) {
        Map<String, String> map = new HashMap<String, String>();
        // The label is carried as the value of key "id"; a null label becomes a null value in the
        // HashMap.
        map.put("id", label);
        sendEvent(context, eventid, policy, map);
    }

    /**
     * 向后台发送自定义事件统计数据，使用默认appkey，默认上报策略POLICY_BATCH
     * @param context
     *            App context
     * @param eventid
     *            eventid
     * @param map
     *            KV数据对
     */
    public static void sendEvent(Context context, String eventid, Map<String, String> map) {
        // The app key is read from AppKeyHolder at call time, so a later setAppKey or onResume
        // affects only events sent after it.
        sendEvent(context, eventid, AnalysisLog.POLICY_BATCH, AppKeyHolder.getAppKey(), map);
    }

    /**
     * 向后台发送自定义事件统计数据，使用默认appkey
     * @param context
     *            App context
     * @param eventid
     *            eventid
     * @param policy
     *            上报策略，POLICY_BATCH、POLICY_INSTANT
     * @param map
     *            KV数据对
     */
    public static void sendEvent(Context context, String eventid, int policy, Map<String, String> map) {
        sendEvent(context, eventid, policy, AppKeyHolder.getAppKey(), map);
    }
    /**
     * 向后台发送自定义事件统计数据，默认上报策略POLICY_BATCH
     * @param context
     *            App context
     * @param eventid
     *            eventid
     * @param appKey
     *            App appkey
     * @param map
     *            KV数据对
     */
    public static void sendEvent(Context context, String eventid, String appKey, Map<String, String> map) {
        sendEvent(context, eventid, AnalysisLog.POLICY_BATCH, appKey, map);
    }

    /**
     * 向后台发送自定义事件统计数据
     * @param context
     *            App context
     * @param eventid
     *            eventid
     * @param policy
     *            上报策略，POLICY_BATCH、POLICY_INSTANT
     * @param appKey
     *            App appkey
     * @param map
     *            KV数据对
     */
    public static void sendEvent(Context context, String eventid, int policy, String appKey, Map<String, String> map) {
        // All sendEvent overloads end here; the event is dropped inside AnalysisAgentInternal when
        // context is null or the report switch is closed.
        AnalysisAgentInternal.sendEvent(context, eventid, policy, appKey, map);
    }

    /**
     * 发送ApmLog至日志后台
     *
     * @param context
     *            App context
     * @param path
     *            APM日志类型
     * @param policy
     *            上报策略，POLICY_INSTANT，POLICY_BATCH
     * @param data
     *            数据对象
     */
    public static void sendApm(Context context, String path, int policy, Map<String, String> data) {
        AnalysisAgentInternal.sendApm(context, path, policy, data);
    }

    /**
     * 批量发送ApmLog至日志后台
     * @param context
     *            App context
     * @param policy
     *            上报策略，POLICY_INSTANT，POLICY_BATCH
     * @param logs
     *            日志对象集合
     */
    public static void sendApmBatch(Context context, int policy, ArrayList<UserLog> logs) {
        AnalysisAgentInternal.sendApmBatch(context, policy, logs);
    }
    /**
     * 上传ApmLog至日志后台
     *
     * @param context
     *            App context
     * @param path
     *            APM日志类型
     * @param policy
     *            上报策略
     * @param list
     *            数据对象
     */
    public static void sendApm(Context context, String path, int policy, ArrayList<Map<String, String>> list) {
        AnalysisAgentInternal.sendApm(context, path, policy, list);
    }

    /**
     * 基础日志统计接口，当前不执行任何操作
     * @param context
     *            App context
     * @param type
     *            事件类型
     * @param policy
     *            上报策略
     * @param map
     *            map数据
     */
    public static void sendBasicEvent(Context context, int type, int policy, Map<String, String> map) {}
    
    /**
     * 基础错误日志统计接口，当前不执行任何操作
     * @param context
     *            App context
     * @param type
     *            错误类型
     * @param map
     *            map数据
     */
    public static void sendBasicErrorEvent(Context context, int type, Map<String, String> map) {}
   
    /**
     * 向后台发送自定义基础日志统计数据
     * @param context
     *            App context
     * @param eventId
     *            eventid
     * @param policy
     *            上报策略
     * @param map
     *            map数据
     */
    public static void sendBasicEvent(Context context, String eventId, int policy, Map<String, String> map) {
        AnalysisAgentInternal.sendBasicEvent(context, eventId, policy, map);
    }
    
    /**
     * 发送自定义内容事件
     *
     * @param context
     *            App context
     * @param arg0
     *            事件id
     * @param arg1
     *            描述
     * @param arg2
     *            结果
     */
    public static void sendCustomEvent(Context context, String arg0, String arg1, String arg2) {
        sendCustomEvent(context, arg0, arg1, arg2, AnalysisLog.POLICY_BATCH, AnalysisLog.PRIORITY_0);
    }
    
    /**
     * 发送自定义内容事件
     *
     * @param context
     *            App context
     * @param arg0
     *            事件id
     * @param arg1
     *            描述
     * @param arg2
     *            结果
     * @param policy
     *            POLICY_BATCH、POLICY_INSTANT
     * @param priority 上报优先级
     */
    public static void sendCustomEvent(Context context, String arg0, String arg1, String arg2, int policy, int priority) {
        // No extra params: the map argument is null here.
        sendCustomEvent(context, arg0, arg1, arg2, null, policy, priority);
    }
    
    /**
     * 发送自定义内容事件
     *
     * @param context
     *            App context
     * @param arg0
     *            事件id
     * @param arg1
     *            描述
     * @param arg2
     *            结果
     * @param params
     *            参数
     */
    public static void sendCustomEvent(Context context, String arg0, String arg1, String arg2, Map<String, String> params) {
        sendCustomEvent(context, arg0, arg1, arg2, params, AnalysisLog.POLICY_BATCH, AnalysisLog.PRIORITY_0);
    }
    
    /**
     * 发送自定义内容事件
     *
     * @param context
     *            App context
     * @param arg0
     *            事件id
     * @param arg1
     *            描述
     * @param arg2
     *            结果
     * @param params
     *            相关参数
     * @param policy
     *            POLICY_BATCH、POLICY_INSTANT
     * @param priority 上报优先级
     */
    public static void sendCustomEvent(Context context, String arg0, String arg1, String arg2, Map<String, String> params, int policy, int priority) {
        // Overloads without operation or scenario send "basic" as the operation and a null
        // scenario.
        sendCustomEvent(context, arg0, arg1, arg2, params, "basic", null, policy, priority);
    }
   
    /**
     * 发送自定义内容事件
     *
     * @param context
     *            App context
     * @param arg0
     *            事件id
     * @param arg1
     *            描述
     * @param arg2
     *            结果
     * @param params
     *            参数
     * @param operation
     *            操作标识
     * @param scenario
     *           此次操作场景
     * @param policy
     *            POLICY_BATCH、POLICY_INSTANT
     * @param priority 上报优先级
     */
    public static void sendCustomEvent(Context context, String arg0, String arg1, String arg2, Map<String, String> params, String operation, String scenario, int policy, int priority) {
        AnalysisAgentInternal.sendCustomEvent(context, arg0, arg1, arg2, params, operation, scenario, policy, priority);
    }
    
    /**
     * Logger上报
     *
     * @param tag
     *            标签
     * @param message
     *            信息
     */
    public static void sendLoggerEvent(String tag, String message) {
        AnalysisAgentInternal.sendLoggerEvent(tag, message);
    }

    /**
     * 获取KDEntity 信息
     * 
     * @param context
     *            App context
     * @return 返回KDEntity 信息
     */
    public static String getKDEntity(Context context) {
        KDEntity entity = KDEntityManager.getKDEntity(context);
        if (entity != null) {
            return entity.toJson();
        }
        // A fixed message replaces null, so callers always get a non-null string, but it is not
        // JSON when no entity is assigned.
        return "kd entity not yet assigned";
    }

    /**
     * 是否设置为DEBUG模式
     * 
     * @param enable true: 设置为DEBUG模式；  false:不是DEBUG模式
     */
    public static void setDebug(boolean enable) {
        // Both settings follow enable, so turning debug off also turns logging off even after an
        // earlier setLogEnable(true).
        StatisticsUtils.debugMode = enable;
        LogConfig.setEnabled(enable);
    }
    
    /**
     * 是否打开日志开关
     * 
     * @param enable true: 开启日志；  false:不开启日志
     */
    public static void setLogEnable(boolean enable) {
        LogConfig.setEnabled(enable);
    }
    
    /**
     * 是否设置为URL DEBUG模式
     * 
     * @param enable true: 设置为URL DEBUG模式；  false:不是URL DEBUG模式
     */
    public static void setUrlDebug(boolean enable) {
        // Only debugMode follows the flag; logging is switched on whether enable is true or false,
        // unlike setDebug where both follow it.
        StatisticsUtils.debugMode = enable;
        LogConfig.setEnabled(true);
    }
    
    /**
     * 清除KDEntity
     * 
     * @param context App context
     */
    public static void cleanKDEntity(Context context) {
        KDEntityManager.clearKDEntity(context);
    }
    
    /**
     * 设置App KEY
     * 
     * @param appKey
     *            App KEY
     */
    public static void setAppKey(String appKey) {
        AppKeyHolder.setAppKey(appKey);
    }

    /**
     * 设置用户自定义参数,如个人用户名等<br/>
     * 
     * @param userId
     *            个人用户名或其他个人信息
     */
    public static void setUserId(String userId) {
        CommonUtil.getDefaultLogger().debug("setUserId mUserId: "+userId);
        // A null or empty id keeps any earlier userId. Once StatisticsUtils.appContext exists,
        // a batch custom event records that an empty id was supplied; before that the call only
        // writes the debug line.
        if(!TextUtils.isEmpty(userId)) {
            AppKeyHolder.userId = userId;
        }else if(StatisticsUtils.appContext!=null){
            sendCustomEvent(StatisticsUtils.appContext, "wvlcltd6dzwzfhnfig", "2017041201","userId = null");
        }
    }

    /**
     * 用户设备的GUID
     * 
     * @param guid
     *            GUID
     */
    public static void setGuid(String guid) {
        // Stored as given, including null or empty, unlike setUserId which ignores empty values.
        AppKeyHolder.guid = guid;
    }

    /**
     * 设置位置信息
     * @param lat 纬度
     * @param lon 经度
     */
    public static void setLocation(String lat, String lon) {
        AppKeyHolder.latitude = lat;
        AppKeyHolder.longitude = lon;
    }
    /**
     * 设置APP 主进程名称
     * @param processName 名称
     */
    public static void setMainProcessName(String processName) {
        ProcessInfo.mainProcessName = processName;
    }


    /**
     * 组件销毁
     * @param context
     */
    public static void onDestroy(Context context) {
        AnalysisAgentInternal.onDestroy(context);
    }
}
