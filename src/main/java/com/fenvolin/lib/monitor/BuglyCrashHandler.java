/*
 * Installs itself as the process default uncaught-exception handler, keeping the previous one, and
 * optionally starts Bugly crash reporting with an app ID chosen by package name. On a crash it
 * records an ERROR_APP custom event through StatReporter, with the exception's simple class name.
 * It then passes the crash to the previously installed handler so normal crash handling still
 * runs. DefaultProxyAppMonitor creates and installs it once per process.
 */
package com.fenvolin.lib.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.EncryptConfig;
import com.fenvolin.net.KDUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 捕捉异常并收集异常信息,
 *
 */
class BuglyCrashHandler implements UncaughtExceptionHandler {
    private static final Logger2 logger = LoggerFactory.getLoggerForName("monitor");

    //存放所有app对应的bugly appid
    private static Map<String,String> buglyAppIds = new HashMap<String,String>();
    static {
        buglyAppIds.put("com.geili.gou", "BUGLY_APP_ID_1");
        buglyAppIds.put("com.fenvolin.haidai", "BUGLY_APP_ID_2");
        buglyAppIds.put("com.geili.fenvolin", "BUGLY_APP_ID_3");
        buglyAppIds.put("com.chunfen.brand5", "BUGLY_APP_ID_4");
        buglyAppIds.put("com.fenvolin.qualator.buyer", "BUGLY_APP_ID_5");
        buglyAppIds.put("com.fenvolin.weishop", "BUGLY_APP_ID_6");
        buglyAppIds.put("com.qualator.ihome", "BUGLY_APP_ID_7");
        buglyAppIds.put("com.melmerio.assessment", "BUGLY_APP_ID_8");
        buglyAppIds.put("com.fenvolin.shangxin", "BUGLY_APP_ID_9");
    }

    // 系统默认的UncaughtException处理类
    private UncaughtExceptionHandler defaultHandler;
    // 程序的Context对象
    private Context context;

    public BuglyCrashHandler(Context ctx) {
        this.context = ctx;
    }

    /**
     * 初始化,设置该CrashHandler为程序的默认处理器
     */
    public void install() {
        // Capturing the previous default before replacing it lets uncaughtException delegate to
        // it. Any exception during setup, including one from Bugly initialisation, is swallowed.
        try {
            // 获取系统默认的UncaughtException处理器
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 设置该CrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(this);
            // Bugly starts only when AppMonitorConfig allows automatic exception capture; the
            // handler itself is installed either way.
            if(AppMonitorConfig.isAutoExceptionCaught()){
                initBugly();
            }
        } catch (Exception e) {
        }
    }

    private void initBugly(){
        String buglyAppId = buglyAppIds.get(context.getPackageName());
        if(TextUtils.isEmpty(buglyAppId)){
            logger.error("have not config bugly appkey");
        } else {
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
            userStrategy.setAppChannel(KDUtil.getAppChannel(context));
            // Bugly calls this while handling a crash. It adds the app version name under
            // "userVer" to whatever extra data the default callback returned, creating the map if
            // that was null.
            userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback(){
                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    Map<String, String> custom = super.onCrashHandleStart(crashType, errorType,
                            errorMessage, errorStack);
                    if (custom == null) {
                        custom = new HashMap<String, String>();
                    }
                    custom.put("userVer", MonitorUtils.getAppVersionName(context));
                    return custom;
                }
            });
            // The LogConfig logging switch is passed as Bugly's third argument.
            CrashReport.initCrashReport(context, buglyAppId, LogConfig.isEnabled(), userStrategy);
            Map<String, String> header = null;
            // When a custom header creator is configured, its "guid" header, if non-empty, becomes
            // the Bugly user ID.
            if (EncryptConfig.getCustomerHeadeerCreator() != null) {
                header = EncryptConfig.getCustomerHeadeerCreator().createCustomerHeader();
            }
            if (header != null) {
                String guid = header.get("guid");
                if (!TextUtils.isEmpty(guid)) {
                    CrashReport.setUserId(guid);
                }
            }
            logger.debug("init bugly success, process[" + MonitorUtils.getCurrentProcessName(context) + "]-" + "[" + context.getPackageName() + "]");
        }
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String stackTrace = MonitorUtils.getStackTraceSummary(ex);
        Map<String, String> kvs = new HashMap<String, String>() ;
        kvs.put("error", ex.getClass().getSimpleName());
        // The instantly flag is true only outside the main process; main-process crashes are
        // reported without it.
        StatReporter.getInstance(context).trackCustomEvent(MonitorConstants.ErrorType.ERROR_APP.toString(), kvs, !MonitorUtils.isMainProcess(context));//非主进程的错误立即上报
        logger.debug("report an uncaught exception[" + stackTrace + "]");
        // 交给原来的默认处理器继续处理
        defaultHandler.uncaughtException(thread, ex);
    }
}
