/*
 * Index entry for one class: its handler methods and whether superclasses get scanned as well.
 */
package com.qualator.boostbus.eventbus.meta;

public interface SubscriberInfo {
    Class<?> getSubscriberClass();

    SubscriberMethodInfo[] getSubscriberMethods();

    boolean shouldCheckSuperclass();
}
