/*
 * Holds process-wide values shared by the bus code: the context and kid that CipherUtils reads,
 * the context BoostBusLogger uses, an app ID, a debug flag, the executor for asynchronous work and
 * the route version. The route version is not just cached. Every get rereads it from Preferences
 * and every set writes it there, so a context must be set before either is called.
 */
package com.qualator.boostbus;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalParams {

    private Context context;
    private String kid;
    private String appId;
    private boolean isDebug;
    private String routeVersion;
    /**
     * Five-thread pool used until setTaskExecutor replaces it; being static, it is created when
     * the class loads even if never used.
     */
    private static final ExecutorService defaultTaskExecutor = Executors.newFixedThreadPool(5);
    private ExecutorService taskExecutor = defaultTaskExecutor;

    public static GlobalParams getInstance() {
        return GlobalParamsHolder.instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    public void setTaskExecutor(ExecutorService taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public String getRouteVersion() {
        // The stored value overrides whatever this object held; when none was saved, Preferences
        // gives back the empty string.
        routeVersion = Preferences.getInstance(context).getRouteVersion();
        return routeVersion;
    }

    public void setRouteVersion(String routeVersion) {
        this.routeVersion = routeVersion;
        Preferences.getInstance(context).setRouteVersion(routeVersion);
    }

    public static final class GlobalParamsHolder {
        public static final GlobalParams instance = new GlobalParams();
    }
}
