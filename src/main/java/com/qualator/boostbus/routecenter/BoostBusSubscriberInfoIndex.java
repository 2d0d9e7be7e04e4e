/*
 * Supplies a prebuilt subscriber lookup table. A static initializer registers the handler methods
 * of PageRouteCenter, each with its event type and thread mode. getSubscriberInfo then answers
 * lookups from that one shared map.
 */
package com.qualator.boostbus.routecenter;

import com.qualator.boostbus.annotation.ThreadMode;
import com.qualator.boostbus.eventbus.meta.SimpleSubscriberInfo;
import com.qualator.boostbus.eventbus.meta.SubscriberInfo;
import com.qualator.boostbus.eventbus.meta.SubscriberInfoIndex;
import com.qualator.boostbus.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

final public class BoostBusSubscriberInfoIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // onPageRoute receives OpenPageEvent on the main thread, and onPageParamsParse receives
        // PageParamsParseEvent in ASYNC mode.
        putIndex(new SimpleSubscriberInfo(com.qualator.boostbus.routecenter.PageRouteCenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPageRoute", com.qualator.boostbus.routecenter.OpenPageEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPageParamsParse", com.qualator.boostbus.routecenter.PageParamsParseEvent.class, ThreadMode.ASYNC),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by subscriber class, so a second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup uses exact class equality, so unregistered classes and subclasses of
        // PageRouteCenter get null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
