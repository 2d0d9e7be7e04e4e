/*
 * Fixed index data for one subscriber class: the handler methods for EventBus to look up, and
 * whether the walk should go on to the superclass after this class. The array is returned exactly
 * as given, not copied.
 */
package com.qualator.boostbus.eventbus.meta;

public class SimpleSubscriberInfo implements SubscriberInfo {
    private final Class<?> subscriberClass;
    private final boolean shouldCheckSuperclass;
    private final SubscriberMethodInfo[] methodInfos;

    public SimpleSubscriberInfo(Class<?> subscriberClass, boolean shouldCheckSuperclass, SubscriberMethodInfo[] methodInfos) {
        this.subscriberClass = subscriberClass;
        this.shouldCheckSuperclass = shouldCheckSuperclass;
        this.methodInfos = methodInfos;
    }

    @Override
    public Class<?> getSubscriberClass() {
        return subscriberClass;
    }

    @Override
    public SubscriberMethodInfo[] getSubscriberMethods() {
        return methodInfos;
    }

    @Override
    public boolean shouldCheckSuperclass() {
        return shouldCheckSuperclass;
    }
}
