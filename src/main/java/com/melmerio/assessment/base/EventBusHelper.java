/*
 * Static shortcuts that forward register, unregister and post to the default EventBus instance, so
 * callers never fetch it themselves.
 */
package com.melmerio.assessment.base;

import com.qualator.boostbus.eventbus.EventBus;

public class EventBusHelper {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
