/*
 * Names one handler by method name and event type, the pair EventBus passes to getDeclaredMethod,
 * plus the thread mode for delivery. No sticky flag is kept.
 */
package com.qualator.boostbus.eventbus.meta;

import com.qualator.boostbus.annotation.ThreadMode;

public class SubscriberMethodInfo {
    public final String methodName;
    public final Class<?> eventType;
    public final ThreadMode threadMode;

    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode) {
        this.methodName = methodName;
        this.eventType = eventType;
        this.threadMode = threadMode;
    }
}
