/*
 * Carries the settings that BoostBus.initBus reads: context, app identifiers, debug flag, task
 * executor, extra subscriber indexes, module initializers and the route-table download delegate.
 * Values are gathered on the nested Builder and copied field by field into a new configuration by
 * build(). There are no setters afterwards, but both lists are kept by reference. Any option left
 * unset stays null, or false for the debug flag.
 */
package com.qualator.boostbus;

import android.content.Context;

import com.qualator.boostbus.eventbus.meta.SubscriberInfoIndex;
import com.qualator.boostbus.routecenter.IModuleInit;
import com.qualator.boostbus.routecenter.IRouteTableDownloadDelegate;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class BoostBusConfiguration {
    // 上下文
    private Context context;
    // 虚拟应用ID
    private String appId;
    // 虚拟应用KID
    private String kid;
    // 是否是调试状态
    private boolean isDebug;
    // 用于执行异步任务的线程池
    private ExecutorService taskExecutor;
    // 订阅者registry
    private List<SubscriberInfoIndex> subscriberInfoIndexes;
    // 模块初始化列表
    private List<IModuleInit> moduleInits;
    // 下载路由表web端代理
    private IRouteTableDownloadDelegate delegate;

    /**
     * Private, so a configuration can only come from Builder.build().
     */
    private BoostBusConfiguration(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.kid = builder.kid;
        this.isDebug = builder.isDebug;
        this.taskExecutor = builder.taskExecutor;
        this.subscriberInfoIndexes = builder.subscriberInfoIndexes;
        this.moduleInits = builder.moduleInits;
        this.delegate = builder.delegate;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getKid() {
        return kid;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public ExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    public List<SubscriberInfoIndex> getSubscriberInfoIndexes() {
        return subscriberInfoIndexes;
    }

    public List<IModuleInit> getModuleInits() {
        return moduleInits;
    }

    public IRouteTableDownloadDelegate getDelegate() {
        return delegate;
    }

    public static final class Builder {
        private Context context;
        private String appId;
        private String kid;
        private boolean isDebug;
        private ExecutorService taskExecutor;
        private List<SubscriberInfoIndex> subscriberInfoIndexes;
        private List<IModuleInit> moduleInits;
        private IRouteTableDownloadDelegate delegate;

        public Builder() {
        }

        /**
         * Keeps the application context instead of the given one, so the configuration does not
         * hold on to an Activity; a null argument leaves any earlier value unchanged.
         */
        public Builder context(Context context) {
            if (context != null) {
                this.context = context.getApplicationContext();
            }
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder kid(String kid) {
            this.kid = kid;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder taskExecutor(ExecutorService taskExecutor) {
            this.taskExecutor = taskExecutor;
            return this;
        }

        /**
         * The list is stored as given; null is allowed, and initBus then uses only its built-in
         * index.
         */
        public Builder subscriberInfoIndeies(List<SubscriberInfoIndex> subscriberInfoIndeies) {
            this.subscriberInfoIndexes = subscriberInfoIndeies;
            return this;
        }

        /**
         * A null or empty list makes initBus skip module initialization.
         */
        public Builder moduleInit(List<IModuleInit> moduleInits) {
            this.moduleInits = moduleInits;
            return this;
        }

        /**
         * Stored here and handed to the RouteCenter by initBus before the route center is
         * installed.
         */
        public Builder downloadRouteTable(IRouteTableDownloadDelegate delegate) {
            this.delegate = delegate;
            return this;
        }

        /**
         * Each call makes a fresh configuration from the builder's current values, so one builder
         * can produce several.
         */
        public BoostBusConfiguration build() {
            return new BoostBusConfiguration(this);
        }
    }

}
