/*
 * Process-wide application that, in onCreate, configures logging, networking, the account session,
 * push, analytics, the event bus, routing, monitoring, image loading and app config in a fixed
 * order. It registers itself as its own activity lifecycle observer. That observer keeps a list of
 * live activities and a flag for whether one is resumed. The push handler passes the flag on for
 * background pushes, and exitApp uses the list to finish activities before ending the process.
 */
package com.melmerio.assessment.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.config.AppConfig;
import com.melmerio.assessment.lib.account.AccountManager;
import com.melmerio.assessment.lib.account.NetworkAdapter;
import com.melmerio.assessment.lib.account.NoOpUploadService;
import com.melmerio.assessment.push.FXReportTokenDelegate;
import com.melmerio.assessment.push.PushHelper2;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.PermissionUtil;
import com.geili.fenvolin.flurry.android.FlurryConfig;
import com.fenvolin.android.kdnetworkadapter.HttpFactory;
import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.android.kdnetworkadapter.HttpService;
import com.fenvolin.android.kdnetworkadapter.IUploadService;
import com.fenvolin.android.kdnetworkadapter.NetworkConfig;
import com.fenvolin.android.kdnetworkadapter.UploadFactory;
import com.fenvolin.android.lib.kdaccount.util.PreferenceUtil;
import com.fenvolin.android.network.kdnetadapter.monitor.ConfigProvider;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.gtpush.GeTuiPushChannel;
import com.fenvolin.lib.hwpush.HWPushChannel;
import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.fenvolin.lib.monitor.DefaultProxyAppMonitor;
import com.fenvolin.lib.mipush.XiaomiPushChannel;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.IPushHandler;
import com.fenvolin.lib.push.KDPushManager;
import com.fenvolin.lib.push.PushConfiguration;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.WDObtainPushTagDelegate;
import com.fenvolin.lib.push.meizu.MeizuPushChannel;
import com.fenvolin.lib.xgpush.XgPushChannel;
import com.fenvolin.net.EncryptConfig;
import com.qualator.boostbus.BoostBus;
import com.qualator.boostbus.BoostBusConfiguration;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.glidehunter.GlideHunterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessmentApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * True from an activity's resume until its pause.
     */
    private boolean resumed;

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static AssessmentApplication getInstance() {
        return instance;
    }

    private static AssessmentApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup step, so code those steps reach can already use getInstance.
        instance = this;
        // Registered before the setup steps, so activities created later are tracked.
        registerActivityLifecycleCallbacks(this);
        ServiceLocator.ServiceHolder.setApplication(this);
        LogConfig.setEnabled(false);
        // Network setup runs before the account and push setup.
        initNetwork();
        initAccount();
        initPush(getApplicationContext());
        AnalysisAgent.init(this, false);

        // Configures the event bus for release mode, using the package name as its id.
        BoostBusConfiguration configuration = new BoostBusConfiguration.Builder()
                .context(this)
                .isDebug(false)
                .appId("com.melmerio.assessment")
                .build();
        BoostBus.getInstance().initBus(configuration);

        PageRouter.getInstance().init(this);
        AppMonitorAgaent.registerAppMonitor(new DefaultProxyAppMonitor(this));
        ImageHunter.init(new GlideHunterFactory());
        // 发布环境关闭
        FlurryConfig.setLogEnabled(false);
        FlurryConfig.setDebug(false);
        AppConfig.init();
    }

    /**
     * Always clears the session first. Only when the network is available does it store the
     * current time and then ask the account layer to update the session and sync the account.
     * Offline launches stop after the clear.
     */
    private void initAccount() {
        ServiceLocator.getNetworkService().clearSession();
        if (ServiceLocator.getNetworkService().isNetworkAvailable()) {
            // 读取上次执行时间后记录本次执行时间，再更新账号
            PreferenceUtil.getLong("sp_key_UnitAccountInitTask_last_excute_time", 0L);
            // Stored in seconds, so 1700000000123 ms is saved as 1700000000.
            PreferenceUtil.putLong("sp_key_UnitAccountInitTask_last_excute_time", System.currentTimeMillis() / 1000L);
            AccountManager.getOperations().updateSession();
            AccountManager.getOperations().syncAccount();
        }
    }

    /**
     * Builds one push configuration from a tag delegate, a token reporter and a handler, then
     * registers five channels with it in a single call.
     */
    private void initPush(final Context ctx) {
        KDPushManager kdPushManager = KDPushManager.getInstance(ctx);
        PushConfiguration.Builder builder = new PushConfiguration.Builder();
        builder.obtainPushDelegate(new WDObtainPushTagDelegate(ctx));
        builder.reportTokenDelegate(new FXReportTokenDelegate(ctx) {
            @Override
            protected int getNotifyStatus() {
                return PermissionUtil.isNotificationEnabled(ctx) ? 1 : 0;
            }
        });

        builder.pushHandler(new IPushHandler() {
            @Override
            public void onPushHandler(PushConstants.PushType pushType, String pushInfo, boolean isRunningForeground) {
                // A push that arrives in the foreground opens a screen directly. In the background
                // it becomes a notification, which is also told whether an activity is currently
                // resumed.
                if (isRunningForeground) {
                    // 应用在前台运行
                    PushHelper2.openCoverActivity(getApplicationContext(), pushInfo);
                } else {
                    // 应用在后台运行
                    PushHelper2.showPushNotification(getApplicationContext(), pushInfo, resumed);
                }
            }

            @Override
            public void onIgnorePushHandler(PushConstants.PushType pushType, String pushInfo) {
            }
        });

        List<IPushChannel> channelList = new ArrayList<>();
        channelList.add(new GeTuiPushChannel());
        channelList.add(new XgPushChannel());
        channelList.add(new XiaomiPushChannel());
        channelList.add(new MeizuPushChannel());
        channelList.add(new HWPushChannel());

        // The channel list and the built configuration go to the push manager together.
        kdPushManager.registerPushChannel(channelList, builder.build());
    }

    /**
     * Hooks request headers into the encryption layer, then initialises the shared HttpManager
     * with upload and HTTP factories.
     */
    private void initNetwork() {
        ConfigProvider.init(getApplicationContext());
        // Headers are fetched from AppUtil.getAnalysisParams on every call rather than captured
        // once, so each request sees current values.
        final NetworkConfig.HeaderProvider headerProv = new NetworkConfig.HeaderProvider() {

            @Override
            public Map<String, String> getHeaders() {
                return AppUtil.getAnalysisParams();
            }
        };
        // The encryption layer's custom headers delegate to the same provider, so both paths send
        // identical values.
        EncryptConfig.setCustomerHeaderCreator(new EncryptConfig.ICustomerHeaderCreator() {
            @Override
            public Map<String, String> createCustomerHeader() {
                return headerProv.getHeaders();
            }
        });
        Map<String, String> headers = new HashMap<>();
        headers.put("kid", "1.1.0");
        final NetworkConfig config = new NetworkConfig.Builder()
                .setContext(getApplicationContext())
                .setUploadFactory(new UploadFactory() {
                    @Override
                    public IUploadService createUploadService() {
                        // Each factory call creates a new service object.
                        return new NoOpUploadService();
                    }
                })
                .setHttpFactory(new HttpFactory() {
                    @Override
                    public HttpService createHttpService() {
                        // HTTP work is served by a new NetworkAdapter per factory call.
                        return new NetworkAdapter();
                    }
                })
                .build();
        // The finished config goes to the singleton manager returned by getInstance.
        HttpManager.getInstance().init(config);
    }

    /**
     * Holds each activity from creation until its destroy callback, and keeps a strong reference
     * to it all that time.
     */
    private List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // When one activity opens another, Android pauses the old one before resuming the new one.
        // The flag therefore goes false and then true, ending true.
        resumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on pause, so while the app is in the background the flag is false.
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal happens here rather than in finishAllActivities, so the list is not changed
        // while that loop runs.
        activities.remove(activity);
    }

    private void finishAllActivities() {
        // finish() only requests closing; each activity leaves the list later through
        // onActivityDestroyed.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void exitApp() {
        // System.exit(0) ends the process right after the finish requests, so later lifecycle
        // callbacks may not run.
        finishAllActivities();
        System.exit(0);
    }
}
