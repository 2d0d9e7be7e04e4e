/*
 * Carries the delegates and handlers the app supplies for push, plus a list of lifecycle
 * observers. The Builder writes straight into a single instance, and build returns that same
 * object rather than a copy. Nothing is checked, so any part left unset stays null and its getter
 * returns null.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

import java.util.ArrayList;
import java.util.List;

@Export
public class PushConfiguration {

    private IObtainPushTagDelegate obtainPushDelegate;
    private IReportTokenDelegate reportTokenDelegate;
    private IPushHandler pushHandler;
    private KDPushManager.IDefaultTagHandler defaultTagHandler;
    /**
     * Starts empty; add does no checking, so duplicates and null are kept, in registration order.
     */
    private List<IPushLifecycleCallbacks> pushLifecycleCallbacks = new ArrayList<IPushLifecycleCallbacks>();

    public void registerPushLifecycleCallback(IPushLifecycleCallbacks callback) {
        pushLifecycleCallbacks.add(callback);
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes this
     * configuration.
     */
    public List<IPushLifecycleCallbacks> getPushLiftcycleCallbacks() {
        return pushLifecycleCallbacks;
    }

    public IPushHandler getPushHandler() {
        return pushHandler;
    }

    public KDPushManager.IDefaultTagHandler getDefaultTagHandler() {
        return defaultTagHandler;
    }

    public IReportTokenDelegate getReportTokenDelegate() {
        return reportTokenDelegate;
    }

    public IObtainPushTagDelegate getObtainPushDelegate() {
        return obtainPushDelegate;
    }

    @Export
    public static class Builder {
        /**
         * Only one configuration exists per Builder; calling a setter after build still changes
         * the object that build already returned.
         */
        private PushConfiguration configuration = new PushConfiguration();

        public Builder obtainPushDelegate(IObtainPushTagDelegate delegate) {
            configuration.obtainPushDelegate = delegate;
            return this;
        }

        public Builder reportTokenDelegate(IReportTokenDelegate delegate) {
            configuration.reportTokenDelegate = delegate;
            return this;
        }

        public Builder pushHandler(IPushHandler handler) {
            configuration.pushHandler = handler;
            return this;
        }

        public Builder defaultTagHandler(KDPushManager.IDefaultTagHandler handler) {
            configuration.defaultTagHandler = handler;
            return this;
        }

        public PushConfiguration build() {
            return configuration;
        }
    }
}
