/*
 * Lookup that EventBus asks for each class; null makes EventBus scan that class by reflection.
 */
package com.qualator.boostbus.eventbus.meta;

public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
