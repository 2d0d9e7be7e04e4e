/*
 * Delivers in-process messages to pages, addressed by route alias names, over a local broadcast.
 * init hooks the activity lifecycle and registers the receiver. When an activity is created, each
 * alias that PageRouteCenter reports for its class is mapped to a weak reference of the activity
 * and, if the activity implements IMessageHandler, to that handler. sendMessage packs include and
 * exclude lists, an optional callback id and the payload into one Intent. MessageReceiver resolves
 * the target pages and either passes their live activities to the callback or calls each page's
 * handler. All the maps are static and shared by every instance.
 */
package com.qualator.boostbus.routecenter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.qualator.boostbus.BoostBusLogger;
import com.qualator.boostbus.GlobalParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Description : 消息处理中心分发列表
 */

public class MessageRouterCenter implements Application.ActivityLifecycleCallbacks {

    /**
     * Extra keys of the broadcast Intent; the sender and MessageReceiver must use the same names.
     */
    private final static String KEY_INCLUDE_PAGE_NAME = "key_include_page_name";
    private final static String KEY_EXCLUDE_PAGE_NAME = "key_exclude_page_name";
    private final static String KEY_MESSAGE = "key_boostbus_message";
    private final static String KEY_CALLBACK_ID = "key_callback_id";

    private static final BoostBusLogger logger = BoostBusLogger.getInstance();
    private static final String ACTION_SEND_MESSAGE = "com.qualator.boostbus.action.sendMsg";
    private static MessageReceiver mMessageReceiver = new MessageReceiver();
    /**
     * One handler per alias name; a later registration under the same name replaces the earlier
     * one.
     */
    private static Map<String, IMessageHandler> mMessageHandlers = new HashMap<>();
    /**
     * Weak references, so a mapped activity can still be garbage collected; an entry is removed on
     * destroy only while it still points to that activity.
     */
    private static Map<String, WeakReference<Activity>> mActivityMap = new HashMap<>();
    /**
     * Pending callbacks by id; the receiver removes each one when it delivers it, so a callback
     * fires at most once.
     */
    private static Map<Long, IActivityMsgCallback> mCallbackMap = new HashMap<>();
    
    /**
     * Static and overwritten by every constructor call; the receiver drops all messages until an
     * instance has been created.
     */
    private static PageRouteCenter  mPageRouteCenter;

    public MessageRouterCenter(PageRouteCenter pageRouteCenter) {
        mPageRouteCenter = pageRouteCenter;
    }

    /**
     * GlobalParams must already hold a context, since both the Application and the broadcast
     * manager come from it.
     */
    public void init() {
        Context ctx = GlobalParams.getInstance().getContext();

        Application app = null;
        // Accepts the Application itself or any context whose application context is one.
        if (ctx instanceof Application) {
            app = (Application) ctx;
        } else {
            app = (Application) ctx.getApplicationContext();
        }
        // 监听activity生命周期
        app.registerActivityLifecycleCallbacks(this);

        // 接收sendMessage发送的消息
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SEND_MESSAGE);
        getLocalBroadcastManager().registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // One activity class may have several aliases, and it is registered under each of them.
        String[] pageNames = getAliasPageName(activity);
        if (pageNames == null || pageNames.length == 0) {
            return;
        }

        for (int i = 0; i < pageNames.length; i++) {
            if (activity instanceof IMessageHandler) {
                registerMessageHandler(pageNames[i], (IMessageHandler) activity);
            }
            // A newer activity of the same class replaces the older mapping for that alias.
            mActivityMap.put(pageNames[i], new WeakReference<Activity>(activity));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String[] pageNames = getAliasPageName(activity);

        if (pageNames == null || pageNames.length == 0) {
            return;
        }

        for (int i = 0; i < pageNames.length; i++) {
            if (activity instanceof IMessageHandler && mMessageHandlers.get(pageNames[i]) == activity) {
                // Removed only when this instance is still the one registered under the page name.
                unRegisterMessageHandler(pageNames[i]);
            }
            // Same guard for the activity map: destroying an old instance after a newer one of the
            // same class was created keeps the newer entry.
            WeakReference<Activity> activityRef = mActivityMap.get(pageNames[i]);
            if (activityRef != null && activityRef.get() == activity) {
                mActivityMap.remove(pageNames[i]);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * 发送消息到指定的page
     */
    public void sendMessage(String pageName, Intent data) {
        sendMessage(pageName, data, null);
    }

    /**
     * 发送消息到指定的page，并添加page activity响应消息后的回调
     */
    public void sendMessage(String pageName, Intent data, IActivityMsgCallback callback) {
        // An empty page name sends nothing at all.
        if (!TextUtils.isEmpty(pageName)) {
            sendMessage(new String[]{pageName}, data, callback);
        }
    }

    /**
     * 发送消息到指定的page
     */
    public void sendMessage(String[] pageNames, Intent data) {
        sendMessage(pageNames, data, null);

    }

    /**
     * 发送消息到指定的page,并添加page activity响应消息后的回调
     */
    public void sendMessage(String[] pageNames, Intent data, IActivityMsgCallback callback) {

        // The page-array forms pass pageNames as the include list, with no exclude list.
        sendMessage(data, pageNames, null, callback);
    }

    /**
     * 发送消息到指定的page
     */
    public void sendMessage(Intent data, String[] includePageNames) {
        sendMessage(data, includePageNames, null);
    }

    /**
     * 发送消息到指定的page,并添加page activity响应消息后的回调
     */
    public void sendMessage(Intent data, String[] includePageNames, IActivityMsgCallback callback) {
        sendMessage(data, includePageNames, null, callback);
    }

    /**
     * 发送消息到指定的page,除了指定的page
     */
    public void sendMessage(Intent data, String[] includePageNames, String[] excludePageNames, IActivityMsgCallback callback) {
        // Page names travel joined by commas and the receiver splits on commas, so a name must not
        // contain one.
        Intent intent = new Intent();
        intent.setAction(ACTION_SEND_MESSAGE);

        if (includePageNames != null && includePageNames.length > 0) {
            intent.putExtra(KEY_INCLUDE_PAGE_NAME, convertArrayToStr(includePageNames));
        }

        if (excludePageNames != null && excludePageNames.length > 0) {
            intent.putExtra(KEY_EXCLUDE_PAGE_NAME, convertArrayToStr(excludePageNames));
        }

        if (callback != null) {
            // Stored before the broadcast is sent, so the receiver can find it by the id carried
            // in the Intent.
            long callbackID = generateCallbackID();
            intent.putExtra(KEY_CALLBACK_ID, callbackID);
            mCallbackMap.put(callbackID, callback);
        }

        if (data != null) {
            intent.putExtra(KEY_MESSAGE, data);
        }

        // LocalBroadcastManager delivers on the main thread after this call returns, not inside
        // it.
        getLocalBroadcastManager().sendBroadcast(intent);
    }


    private long generateCallbackID() {
        // The id is the current time in milliseconds plus a random offset in [0, 1000); for
        // example, a time of 5000 with a random value of 0.42 gives 5420.
        long time = System.currentTimeMillis();
        return (long) (time + 1000 * Math.random());
    }

    /**
     * 注册接受处理信息的hander
     */
    public void registerMessageHandler(String pageName, IMessageHandler handler) {
        // Empty names and null handlers are ignored without error.
        if (!TextUtils.isEmpty(pageName) && handler != null) {
            mMessageHandlers.put(pageName, handler);
        }
    }


    /**
     * 反注册接受处理信息的hander
     */
    public void unRegisterMessageHandler(String pageName) {
        mMessageHandlers.remove(pageName);
    }

    /**
     * 获取page的别名pageName
     */

    private String[] getAliasPageName(Activity activity) {
        // Can be null or empty when the class has no alias, and callers then skip the activity.
        return  mPageRouteCenter.getAliaPageName(activity.getClass().getName());
    }

    /**
     * activity广播事件接受器
     */
    static private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("boostbus", "receiver page message");
            if (mPageRouteCenter == null) {
                return;
            }

            // The include list takes precedence; the exclude list is used only when the include
            // list resolves to no pages.
            String includePageNames = intent.getStringExtra(KEY_INCLUDE_PAGE_NAME);
            String excludePageNames = intent.getStringExtra(KEY_EXCLUDE_PAGE_NAME);

            Set<String> pageSet = getIncludePageNameList(includePageNames);

            if (pageSet == null || pageSet.size() == 0) {
                pageSet = getPageNameListByExclude(excludePageNames);
            }

            // Sends without a callback carry no id and read as -1, which no time-based id equals,
            // so handler mode is used.
            long callbackID = intent.getLongExtra(KEY_CALLBACK_ID, -1);
            IActivityMsgCallback callback = mCallbackMap.remove(callbackID);
            if (callback != null) {
                // Callback mode: handlers are not called, and the callback gets only the live
                // activities of the target pages, skipping pages that were never created or were
                // already collected.
                List<Activity> activities = new ArrayList<>();

                for (String pageName : pageSet) {
                    WeakReference<Activity> activityRef = mActivityMap.get(pageName);
                    if (activityRef != null) {
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            activities.add(activity);
                        }
                    }
                }
                // getParcelableExtra yields null when the sender passed no payload.
                callback.onReceiveMessage(activities, (Intent) intent.getParcelableExtra(KEY_MESSAGE));
            } else {
                // Handler mode: each target page that has a registered handler receives the
                // payload, and pages without one are only logged.
                for (String pageName : pageSet) {
                    IMessageHandler handler = mMessageHandlers.get(pageName);
                    if (handler != null) {
                        handler.handleMessage((Intent) intent.getParcelableExtra(KEY_MESSAGE));
                    }
                    logger.debug("boostbus", "handle message for page:[" + pageName + "]");
                }
            }

        }

        private Set<String> getIncludePageNameList(String includePageNames) {
            Set<String> resultPageSet = new HashSet<>();
            String[] pageArray = null;

            if (!TextUtils.isEmpty(includePageNames)) {
                pageArray = includePageNames.split(",");
            }

            if (pageArray != null && pageArray.length != 0) {
                for (int i = 0; i < pageArray.length; i++) {
                    // Each name is looked up in the route table and replaced by its item's
                    // pageName when found, while an unknown name is kept as given.
                    RouteMapPageItem pageItem = mPageRouteCenter.getPageRouteItem(pageArray[i]);
                    resultPageSet.add(pageItem == null ? pageArray[i] : pageItem.pageName);
                }
            }
            return resultPageSet;
        }

        private Set<String> getPageNameListByExclude(String excludePageNames) {
            String[] pageArray = null;
            Set<String> resultPageSet;

            if (!TextUtils.isEmpty(excludePageNames)) {
                pageArray = excludePageNames.split(",");
            }

            if (pageArray != null && pageArray.length != 0) {
                // 复制一份，避免从keySet中移除时删掉已注册的handler
                resultPageSet = new HashSet<>(mMessageHandlers.keySet());

                // Example: with handlers for a, b and c and an exclude list of "b", the result is
                // {a, c}.
                resultPageSet.removeAll(Arrays.asList(pageArray));

            } else {
                // With neither list given, every registered handler page is a target, and the live
                // key set is returned rather than a copy.
                resultPageSet = mMessageHandlers.keySet();
            }
            return resultPageSet;
        }
    }


    private static LocalBroadcastManager getLocalBroadcastManager() {
        // Gets the manager from the GlobalParams context on every call.
        return LocalBroadcastManager.getInstance(GlobalParams.getInstance().getContext());
    }

    private String convertArrayToStr(String[] arr) {
        if (arr == null || arr.length == 0) {
            // An empty array gives "", which the receiver treats as no list.
            return "";
        }

        String result = "";
        for (int i = 0; i < arr.length; i++) {
            result += arr[i] + ",";
        }
        // Drops the trailing comma: {"a","b"} builds "a,b," and becomes "a,b".
        result = result.substring(0, result.length() - 1);
        return result;
    }
}
